/*
 * Broadcast receiver for Bus_Line_Map_ManYou that takes the "RunSrv" extra as a list of
 * BusLineDetail. A non-empty list is copied into busPositions, and then the bus markers are
 * refreshed.
 */
package app.ibus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;

public class ManYouReceiver extends BroadcastReceiver {
	final Bus_Line_Map_ManYou activity;

	public ManYouReceiver(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
		System.out.println("MyReceiver Bus_Line_Map");
	}

	@SuppressWarnings("unchecked")
	public void onReceive(Context context, Intent intent) {
		System.out.println("成功接收广播");
		Object runSrv = intent.getSerializableExtra("RunSrv");
		Object cars;
		if ((runSrv != null)
				&& (((ArrayList) runSrv).size() > 0)) {
			cars = (ArrayList) runSrv;
			Log.i("onReceive Bus_Line_Map:", "RunSrv.size="
					+ ((ArrayList) cars).size());
			// The copy gives the activity a new list rather than the intent's instance; a missing
			// or empty extra keeps the old positions.
			this.activity.busPositions = new ArrayList<BusLineDetail>(
					(Collection<? extends BusLineDetail>) cars);
			this.activity.refreshBusMarkers();
		}
	}
}
