/*
 * Closes any progress dialog when the loader reports back, and refreshes the list only for what 0,
 * the success code.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;

class NearbyBusListHandler extends Handler  {
	final Nearby_BusList list ;

	NearbyBusListHandler(Nearby_BusList list ) {
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		if(list.progressDialog != null)  list.progressDialog.dismiss();
		if (msg.what == 0)
			list.refreshView();
	}
};
