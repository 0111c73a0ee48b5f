/*
 * Closes the list's progress dialog for every message, then refreshes the list view only when the
 * message is 0.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;

class YouHuiListHandler extends Handler{
	final Nearby_YouHuiList youhui;
	YouHuiListHandler(Nearby_YouHuiList nearby_YouHuiList){
		youhui = nearby_YouHuiList;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (youhui.progressDialog != null) {
			youhui.progressDialog.dismiss();
		}
		if (msg.what == 0) {
			youhui.refreshView();
		}
	}

}
