/*
 * Runs Reg.requestRegister on a worker thread, then posts message 0 to Reg's handler when it
 * returns or 1 if it throws; keyword is stored but never read.
 */
package app.ibus;

import android.util.Log;

class RegRequestThread extends Thread {
	private String keyword;
	final Reg reg;

	RegRequestThread(Reg reg, String key) {
		this.reg = reg;
		this.keyword = key;
	}

	public void run() {
		try {
			Log.i(new StringBuilder("78-").append(this.reg.tag).toString(),
					"Thread_run");
			this.reg.requestRegister();
			Log.i(new StringBuilder("100-").append(this.reg.tag).toString(),
					"Thread_search_car(null) ok");
			this.reg.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			this.reg.handler.sendEmptyMessage(1);
		}
	}
}
