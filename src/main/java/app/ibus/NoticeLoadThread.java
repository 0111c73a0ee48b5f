/*
 * Runs loadSysNotices on a background thread and reports to uiHandler: empty message 0 on success,
 * 1 if any exception is thrown.
 */
package app.ibus;

import android.util.Log;

//系统通知查询线程
class NoticeLoadThread extends Thread {
	final Fragment_setting settingFragment;

	private String tag;

	NoticeLoadThread(Fragment_setting settingFragment, String tag) {
		this.settingFragment = settingFragment;
		this.tag = tag;

	}

	@Override
	public void run() {
		try {
			Log.i("212" + "-" + settingFragment.className, "Thread_run");

			settingFragment.loadSysNotices();
			Log.i("215" + "-" + settingFragment.className, "Thread_search_car(null) ok");

			// This is sent only after loading returns, so the handler sees finished data.
			settingFragment.uiHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			settingFragment.uiHandler.sendEmptyMessage(1);

		}
	}

}
