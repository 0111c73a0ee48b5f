/*
 * UI-thread handler for SearchListThread: every message closes the progress dialog, and only code
 * 0, sent after requestCars succeeds, refreshes the car view.
 */
package app.taxi;

import android.os.Handler;
import android.os.Message;

class SearchListHandler extends Handler {
	final Taxi_SearchList activity;
	SearchListHandler(Taxi_SearchList activity){
	    super();
	    this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (msg.what == 0) {
				activity.updateCarView();
			}
	}	

}
