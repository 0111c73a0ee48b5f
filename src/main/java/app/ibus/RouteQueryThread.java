/*
 * Fetches BusLine's route data off the main thread and reports to BusLine's handler: message 0
 * after success, 1 when the fetch throws.
 */
package app.ibus;

import android.util.Log;

// 线路站点查询线程
class RouteQueryThread extends Thread {
	final BusLine busLine;
	private String threadName;

	RouteQueryThread(BusLine line, String name) {
		this.busLine = line;
		this.threadName = name;
	}

	@Override
	public void run() {
		try {
			Log.i("RouteQueryThread", "Thread_run LINE:" + busLine.lineName);
			busLine.fetchRouteData();
			busLine.handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			busLine.handler.sendEmptyMessage(1);
		}
	}
}
