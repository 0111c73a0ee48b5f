/*
 * Runs an APK update download off the main thread, waits a second, hands the file to the fragment
 * for installation and then closes the progress dialog.
 */
package app.ibus;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

class ApkDownloadThread extends Thread {
	final Fragment_more fragment;
	private final ProgressDialog progressDialog;
	ApkDownloadThread(Fragment_more fragment_more,ProgressDialog dialog){
		fragment = fragment_more;
		progressDialog = dialog;
	}
	
	@Override
	public void run() {
		try {
			File file = ApkDownloader.downloadApk(
					fragment.versionInfo.getUrl(), progressDialog);
			sleep(1000);
			fragment.installApk(file);
			progressDialog.dismiss();
		} catch (Exception e) {
			// 4: download failed
			Message msg = new Message();
			// Code 4 is the value UpdateResultHandler shows as a failed download.
			msg.what = 4;
			fragment.updateHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
}
