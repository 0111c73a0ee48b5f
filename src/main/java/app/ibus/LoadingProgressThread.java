/*
 * Steps Loading.progress up by one every 8 ms until it reaches 100, posting an empty message to
 * Loading.handler on each step. It then calls goLogin.
 */
package app.ibus;

import android.os.Message;
import android.util.Log;

class LoadingProgressThread extends Thread {
	final Loading loading;
	private String threadName;

	LoadingProgressThread(Loading loading, String name) {
		this.loading = loading;
		this.threadName = name;
	}

	@Override
	public void run() {
		try {
			while (loading.progress < 100) {
				loading.progressBar.setProgress(loading.progress);
				Message msg = new Message();
				Loading.handler.sendMessage(msg);
				// Starting from 0 this takes 100 steps, about 0.8 seconds plus scheduling delay.
				// An interrupt ends the loop and skips goLogin.
				loading.progress = loading.progress + 1;
				Thread.sleep(8); // 控制进度显示速度
			}
			Log.i("61-login", "Start Activity");
			loading.goLogin();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
