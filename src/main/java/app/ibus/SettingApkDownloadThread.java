/*
 * Downloads the new APK from versionInfo's URL off the UI thread, showing progress in the given
 * dialog, then passes the file to installApk.
 */
package app.ibus;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class SettingApkDownloadThread extends Thread{
	final Fragment_setting settingFragment;

	SettingApkDownloadThread(Fragment_setting settingFragment,ProgressDialog dialog) {
		this.settingFragment = settingFragment;
	 this.dialog=dialog;
	}

	private final ProgressDialog dialog;

	@Override
	public void run() {
		try {
			// 下载新版本apk
			File file = ApkDownloader.downloadApk(settingFragment.versionInfo.getUrl(), dialog);
			sleep(1000);
			settingFragment.installApk(file);
			dialog.dismiss();
		} catch (Exception e) {
			// A failure in the download, the wait or the install sends message 4 to
			// downloadHandler.
			Message msg = new Message();
			msg.what = 4;
			settingFragment.downloadHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
