/*
 * Maps version-check and download outcome codes to screen actions, keeping Loading.updating in
 * step with them.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;

class LoadingUpdateHandler extends Handler {
	final Loading loading;

	LoadingUpdateHandler(Loading loading) {
		super();
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The codes are 0 for no update, 1 for an optional update, 5 for a forced update, 2 for a
		// failed version fetch, 3 for no SD card and 4 for a failed download. Codes 1 and 5 show
		// the dialog and leave updating true.
		switch (msg.what) {
		case 0:
			// 不需要更新
			loading.updating = false;
			break;
		case 1:
			// 需要更新
			loading.showUpdateDialog();
			loading.updating = true;
			break;
		case 5: {
			// 强制更新
			loading.mustDown = true;
			loading.showUpdateDialog();
			loading.updating = true;
			break;
		}
		case 2:
			// 获取服务器版本信息失败
			loading.percentText.setText("获取服务器更新信息失败...");
			loading.updating = false;
			break;
		case 3:
			// sdcard不可用
			loading.percentText.setText("SD卡不可用,无法下载新版本.系统将打开原有版本程序");
			loading.updating = false;
			break;
		case 4:
			// 下载apk失败
			loading.percentText
					.setText("下载新版本失败,请检查您的网络连接.系统将打开原有版本程序");
			loading.updating = false;
			break;
		default:
		}

		// All other known codes move on to the next screen. An unknown code does so only if
		// updating was already false.
		if (!loading.updating) {
			loading.goToNextScreen();
		}
	}
}
