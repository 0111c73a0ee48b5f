/*
 * Dismisses any progress dialog for every message it gets, and only message 0 shows the nearby
 * stops.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;

class StopListHandler extends Handler {
	final Nearby_StopList activity;

	StopListHandler(Nearby_StopList nearby_stoplist)
	{
	    super();
		activity = nearby_stoplist;
	}

	@Override
	public void handleMessage(Message msg)
	{
	    if (activity.progressDialog != null)
	        activity.progressDialog.dismiss();
	    if (msg.what == 0)
	        activity.showNearbyStops();
	}
}
