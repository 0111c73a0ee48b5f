/*
 * Version check for the more screen, run off the UI thread. It fetches update info from the
 * url_server resource URL, parses it into versionInfo and compares its version with
 * newVersionName. The result goes to updateHandler: 0 when they are equal, 1 when they differ, 2
 * when any step throws.
 */
package app.ibus;

import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionCheckTask implements Runnable {

	final Fragment_more fragment;

	public VersionCheckTask(Fragment_more fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			String path = fragment.getResources().getString(R.string.url_server);
			// 连接服务器
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取服务器数据
			InputStream is = conn.getInputStream();

			fragment.versionInfo = UpdateInfoParser.parseUpdateInfo(is);

			System.out.println("EActivity -->info = " + fragment.versionInfo);

			// This is plain equals, so any text difference, such as 2.0 against 2.0.1, is treated
			// as a new version.
			if (fragment.versionInfo.getVersion().equals(fragment.newVersionName)) {

				Log.i(fragment.className, "版本号相同无需升级");

				Message msg = new Message();
				msg.what = 0;
				fragment.updateHandler.sendMessage(msg);
			} else {
				Log.i(fragment.className, "版本号不同 ,提示用户升级 ");
				Message msg = new Message();
				msg.what = 1;
				fragment.updateHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 2;
			fragment.updateHandler.sendMessage(msg);
			e.printStackTrace();
			Log.i(fragment.className, "117Exception:" + e.getMessage());

		}
	}
}
