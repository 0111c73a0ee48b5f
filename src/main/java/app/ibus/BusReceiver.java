/*
 * Replaces BusLine's running vehicles with those in a broadcast's RunSrv extra, recomputes the
 * stop indexes and refreshes the station strip.
 */
package app.ibus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * 接收网络服务广播的运行车辆，刷新BusLine的站点条
 */
public class BusReceiver extends BroadcastReceiver {
	final BusLine busLine;

	public BusReceiver(BusLine line) {
		this.busLine = line;
		System.out.println("MyReceiver BusLine");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList<BusLineDetail> runs = (ArrayList<BusLineDetail>) intent.getSerializableExtra("RunSrv");
		// A missing or empty list keeps the vehicles already shown.
		if (runs != null && runs.size() > 0) {
			Log.i("onReceive BusLine:", "RunSrv.size=" + runs.size());
			// A copy is stored, and the indexes are recomputed before the strip is refreshed.
			busLine.carList = new ArrayList<BusLineDetail>(runs);
			busLine.computeStopIndexes();
			busLine.refreshRoadAdapter();
		}
	}
}
