/*
 * Background version check for the settings screen. It downloads update info from the URL in the
 * url_server string resource, parses it into versionInfo, and posts the result to downloadHandler.
 * Message 0 means the versions match, 1 means they differ and an upgrade should be offered, and 2
 * means some step threw.
 */
package app.ibus;

import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SetVersionCheckTask implements Runnable {

	final Fragment_setting settingFragment;

	public SetVersionCheckTask(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void run() {
		try {
			String path = settingFragment.getResources().getString(R.string.url_server);
			// 连接服务器
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取服务器数据
			try (InputStream is = conn.getInputStream()) {
				// Parsing runs inside try-with-resources and the finally calls disconnect, so the
				// stream and connection are released even when parsing fails.
				settingFragment.versionInfo = UpdateInfoParser.parseUpdateInfo(is);
			} finally {
				conn.disconnect();
			}

			System.out.println("EActivity -->info = " + settingFragment.versionInfo);

			// The comparison is on exact strings: 1.2 against 1.2.0 counts as different and sends
			// 1.
			if (settingFragment.versionInfo.getVersion().equals(settingFragment.localVersion)) {

				Log.i(settingFragment.className, "版本号相同无需升级");

				Message msg = new Message();
				msg.what = 0;
				settingFragment.downloadHandler.sendMessage(msg);
			} else {
				Log.i(settingFragment.className, "版本号不同 ,提示用户升级 ");
				Message msg = new Message();
				msg.what = 1;
				settingFragment.downloadHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 2;
			settingFragment.downloadHandler.sendMessage(msg);
			e.printStackTrace();
			Log.i(settingFragment.className, "117Exception:" + e.getMessage());

		}
	}
}
