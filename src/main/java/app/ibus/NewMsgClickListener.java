/*
 * Handles the system-notice entry: it marks the entry as seen, shows a spinner, and starts
 * NoticeLoadThread to fetch notices off the UI thread.
 */
package app.ibus;

import android.app.ProgressDialog;
import android.view.View;

class NewMsgClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	NewMsgClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		settingFragment.saveKnowMsg(settingFragment.newMsg, "NewMsg");
		if (settingFragment.textNewMsg.isShown()) {
			settingFragment.unreadCount--;
			settingFragment.recordMainMessage();
			settingFragment.textNewMsg.setVisibility(View.INVISIBLE);

		}

		// 点击[系统通知]

		settingFragment.progressDialog = new ProgressDialog(settingFragment.getActivity());
		settingFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		settingFragment.progressDialog.setMessage("正在获取系统通知...");
		settingFragment.progressDialog.show();
		// The dialog is stored on the fragment so a result handler such as DrawDataHandler can
		// close it; the thread is given an empty tag.
		NoticeLoadThread thread = new NoticeLoadThread(settingFragment, "");
		thread.start();

	}
}
