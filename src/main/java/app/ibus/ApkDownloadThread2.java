package app.ibus;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class ApkDownloadThread2 extends Thread{
	final Fragment_setting settingFragment;

	ApkDownloadThread2(Fragment_setting settingFragment,ProgressDialog dialog) {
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
			Message msg2 = new Message();
			msg2.what = 4;
			settingFragment.downloadHandler.sendMessage(msg2);
			e.printStackTrace();
		}
	}
}
