/*
 * Runs IMEI.refreshResult in the background. It then signals IMEI's handler with 0 on return or 1
 * on any exception, and the handler reads the stored result.
 */
package app.ibus;

import android.util.Log;

//查询线程
class IMEISearchThread extends Thread {
	final IMEI activity;
	private String threadName;

	IMEISearchThread(IMEI activity, String name) {
		this.activity = activity;
		this.threadName = name;
	}

	@Override
	public void run() {
		try {
			Log.i("78-"+activity.tag, "Thread_run");
			activity.refreshResult();
			Log.i("100-"+activity.tag, "Thread_search_car(null) ok");

			activity.handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
