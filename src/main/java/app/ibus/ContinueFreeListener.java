/*
 * On the dialog's button, starts itself on a new thread to submit the ad user, and closes BusLine
 * at once without waiting for the submit.
 */
package app.ibus;

import android.content.DialogInterface;

// 继续免费使用：提交为广告用户，重新打开查询界面后生效
class ContinueFreeListener implements DialogInterface.OnClickListener, Runnable {
	final BusLine busLine;

	ContinueFreeListener(BusLine line) {
		this.busLine = line;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(this).start();
		busLine.finish();
	}

	public void run() {
		busLine.submitAdUser();
	}
}
