/*
 * Runs HeZuo.submitFeedback off the calling thread and reports the outcome through HeZuo's
 * handler. It sends message 0 when the call returns and message 1 when it throws any exception.
 */
package app.ibus;

import android.util.Log;

// 后台提交反馈线程
class HeZuoSubmitThread extends Thread {
	final HeZuo heZuo;
	private String threadName;

	HeZuoSubmitThread(HeZuo heZuo, String name) {
		this.heZuo = heZuo;
		this.threadName = name;
	}

	@Override
	public void run() {
		try {
			Log.i("78-" + heZuo.logTag, "Thread_run");
			heZuo.submitFeedback();
			Log.i("100-" + heZuo.logTag, "Thread_search_car(null) ok");

			heZuo.handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			heZuo.handler.sendEmptyMessage(1);
		}
	}
}
