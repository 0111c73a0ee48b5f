/*
 * Runs the exchange request for Pay_JFduihuan off the UI thread. It calls activity.refreshResult
 * and then sends what 0 to the activity's handler, or what 1 if an Exception escapes.
 */
package app.ibus;

import android.util.Log;

/**
 * 后台积分兑换线程
 */	
	
class PointsExchangeThread extends Thread {
	final Pay_JFduihuan activity;
	private String searchParam;
	
	
	PointsExchangeThread(Pay_JFduihuan activity, String searchParam) {
		this.activity = activity;
		this.searchParam = searchParam;
	}
	
	@Override
	public void run() {
		try {
			Log.i("164-Pay_JFduihuan", "Thread_run");
			activity.refreshResult();
			Log.i("166-Pay_JFduihuan", "Thread_search_car(null) ok");
			// This is reached only if refreshResult returns normally; the handler then reads
			// activity.result.
			activity.handler.sendEmptyMessage(0);
		      
		} catch (Exception e) {
			// Error codes and exceptions end the same way, as a what 1 message with no detail.
			activity.handler.sendEmptyMessage(1);
		}

	}
}
