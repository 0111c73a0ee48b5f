/*
 * Checks the server for a newer release using the URL in R.string.url_server. It stores any
 * advertising text in the "awzbus" preferences and records whether a new version exists. It then
 * tells Loading's uiHandler the outcome: message 0 for the same version, 5 for a forced update, 1
 * for an optional update, or 2 for any failure. It also writes the shared Loading fields progress
 * and updateInfo, and sets the progress bar.
 */
package app.ibus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingVersionCheckTask implements Runnable {
	final Loading loading;

	public LoadingVersionCheckTask(Loading loading) {
		this.loading = loading;
	}

	@Override
	public void run() {
		try {
			// 从服务器获取版本信息
			String path = loading.getResources().getString(R.string.url_server);
			URL url = new URL(path);
			loading.progress = 65;
			loading.runOnUiThread(new Runnable() {
				public void run() {
					loading.percentText.setText("检测新版本,请稍侯...");
				}
			});
			loading.progressBar.setProgress(loading.progress);
			// 获取连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect step is limited, to 3 seconds. A timeout or any other error falls
			// into the catch below and sends message 2.
			conn.setConnectTimeout(3000);
			InputStream is = conn.getInputStream();
			// 解析更新信息
			loading.updateInfo = UpdateInfoParser.parseUpdateInfo(is);
			// 广告语
			if(!"".equals(loading.updateInfo.getGuanming())){
				SharedPreferences preferences = loading.getSharedPreferences("awzbus",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("guanming", loading.updateInfo.getGuanming());
				editor.putString("guanmingURL",loading.updateInfo.getGuanmingUrl());
				editor.commit();
				Log.e("赞助",loading.updateInfo.getGuanming());
			}

			System.out.println("Loading -- info = " + String.valueOf(loading.updateInfo));
			// 版本判断 
			if (loading.updateInfo.getVersion().equals(loading.versionName)) {
				//不需要更新
				Log.i(loading.tag, "版本号相同无需升级");
				//记录检查更新时有无新版本
				SharedPreferences preferences = loading.getSharedPreferences("awzbus",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("hasNewVer",false);
				editor.commit();
				
				Message msg = new Message();
				msg.what = 0;
				loading.uiHandler.sendMessage(msg);
			}else {
				Log.i(loading.tag, "版本号不同 ,提示用户升级 ");
				//记录检查更新时有无新版本
				SharedPreferences preferences = loading.getSharedPreferences("awzbus",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("hasNewVer",true);
				editor.commit();
				
				Message msg = new Message();
				// Only the exact string "1" in the must field makes the update forced.
				if(loading.updateInfo.getMust().equals("1")){
					//强制更新
					msg.what = 5;
				}else{
					msg.what = 1;
				}
				loading.uiHandler.sendMessage(msg);
			}
		}catch (Exception e) {
			//获取信息失败
			Message msg = new Message();
			// Any exception in the steps above, including parsing or a null field, ends here.
			msg.what = 2;
			loading.uiHandler.sendMessage(msg);
			e.printStackTrace();
			Log.i(loading.tag,"238Exception:"+String.valueOf(e.getMessage()));
		}
	}
}
