/*
 * Timer job that clears MainActivity.backPressed and sets exitTimerFired, ending the back-press
 * window.
 */
package app.ibus;

import java.util.TimerTask;

// 重置退出标记的计时器
class MainActivityResetTask extends TimerTask {
	final MainActivity activity;

	MainActivityResetTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		MainActivity.backPressed = false;
		MainActivity.exitTimerFired = true;
	}
}
