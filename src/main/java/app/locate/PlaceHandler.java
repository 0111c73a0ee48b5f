/*
 * A handler tied to a MyPlace that ignores every message it receives.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;

class PlaceHandler extends Handler{
	final MyPlace place;
	PlaceHandler(MyPlace place){
		this.place = place;
	}
	   @Override
	public void handleMessage(Message msg) {
	}
}
