/*
 * Turns the numeric results of the version check and the APK download into feedback on the
 * settings screen.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SettingUpdateResultHandler extends Handler {

	final Fragment_setting settingFragment;

	SettingUpdateResultHandler(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Codes 0, 1 and 2 come from SetVersionCheckTask, 4 is SettingApkDownloadThread's failure,
		// and 3 reports that the SD card is unavailable. Any other code is ignored.
		switch (msg.what) {

		case 0: // 版本号相同
			Toast.makeText(settingFragment.getActivity(), "已经是最新版本，无需升级", Toast.LENGTH_SHORT).show();

			break;
		case 1: // 提示用户升级
			settingFragment.showUpdateDialog();
			break;
		case 2:
			Toast.makeText(settingFragment.getActivity(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(settingFragment.getActivity(), "SD卡不可用", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(settingFragment.getActivity(), "下载新版本失败", Toast.LENGTH_LONG).show();

			break;
		}

	}
}
