/*
 * Runs Login.updateLoginState in the background. It then sends 0 to Login's handler on return or 1
 * on any exception, and the handler reads loggedIn.
 */
package app.ibus;

import android.util.Log;

// 后台登录线程
class LoginSearchThread extends Thread {
	final Login login;
	private String threadName;

	LoginSearchThread(Login login, String name) {
		this.login = login;
		this.threadName = name;
	}

	@Override
	public void run() {
		try {
			Log.i("78-" + login.TAG, "Thread_run");
			login.updateLoginState();
			Log.i("100-" + login.TAG, "Thread_search_car(null) ok");

			login.handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			login.handler.sendEmptyMessage(1);
		}
	}
}
