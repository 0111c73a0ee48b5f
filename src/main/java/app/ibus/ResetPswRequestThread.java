/*
 * Runs ResetPsw.requestReset on a worker thread, then posts 0 to its handler on return or 1 on any
 * exception; keyword is unused.
 */
package app.ibus;

import android.util.Log;

class ResetPswRequestThread extends Thread {
	private String keyword;
	final ResetPsw psw;

	ResetPswRequestThread(ResetPsw psw, String key) {
		this.psw = psw;
		this.keyword = key;
	}

	public void run() {
		try {
			Log.i("78-" + this.psw.tag,
					"Thread_run");
			this.psw.requestReset();
			Log.i("100-" + this.psw.tag,
					"Thread_search_car(null) ok");
			this.psw.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			this.psw.handler.sendEmptyMessage(1);
		}
	}
}
