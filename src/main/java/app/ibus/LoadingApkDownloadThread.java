/*
 * Downloads the update package in the background with ApkDownloader, which is given the progress
 * dialog. It waits one second, passes the file to installApk and closes the dialog. Any exception
 * sends message 4 to loading.uiHandler.
 */
package app.ibus;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class LoadingApkDownloadThread extends Thread {

	final Loading loading;
	private final ProgressDialog progressDialog;

	LoadingApkDownloadThread(Loading loading, ProgressDialog pd) {
		this.loading = loading;
		progressDialog = pd;
	}

	@Override
	public void run() {
		try {
			// 下载文件
			File apkFile = ApkDownloader.downloadApk(loading.updateInfo.getUrl(),progressDialog);
			sleep(1000);
			loading.installApk(apkFile);
			progressDialog.dismiss();
		} catch (Exception e) {
			Message msg = new Message();
			// 下载失败
			msg.what = 4;
			loading.uiHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
