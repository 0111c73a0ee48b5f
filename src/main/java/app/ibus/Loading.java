package app.ibus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.analytics.agent.StatisticsAgent;

import java.io.File;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

/**
 * 欢迎界面
 * 
 */
public class Loading extends Activity {
	ProgressBar progressBar;
	TextView percentText;

	int progress = 0;
	final String tag = this.getClass().getName();
	/**
	 * Values sent as Message.what to uiHandler.
	 */
	private final int MSG_NO_UPDATE = 0;
	private final int MSG_UPDATE = 1;
	private final int MSG_CHECK_FAILED = 2;
	private final int MSG_NO_SDCARD = 3;
	private final int MSG_DOWNLOAD_FAILED = 4;
	private final int MSG_MUST_UPDATE = 5;
	boolean updating = false;
	private boolean newVerCheck = true;
	boolean mustDown = false;
	String versionName;
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new LoadingUpdateHandler(this);
	static Handler handler;
	private String guanming,guanmingUrl;
	public TextView guanmingText;
	UpdateInfo updateInfo;

	// 首次启动时创建桌面快捷方式
	private void createShortcut()
	{
		SharedPreferences sp = getSharedPreferences("awzbus",
				Context.MODE_PRIVATE);
		// FIRST_START defaults to true, so the shortcut broadcast goes out only until the flag is
		// committed as false below.
		boolean isFirstStart = sp.getBoolean("FIRST_START", true);
		if (isFirstStart)
		{
			Intent i = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			i.putExtra(
					Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			// 是否是可以重复创建的快捷方式
			i.putExtra("duplicate", false);
			// 创建快捷方式的Intent
			ComponentName comp = new ComponentName(getPackageName(), "."
					+ this.getLocalClassName());
			i.putExtra(
					Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_MAIN).setComponent(comp));
			// 快捷方式的图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
					Loading.this, R.drawable.ic_launcher);
			i.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			this.sendBroadcast(i);
			SharedPreferences.Editor e = sp.edit();
			e.putBoolean("FIRST_START", false);
			e.commit();
		}
	}

	// 完成进度动画...
	final void goToNextScreen() {
		try {
			// Jumps to 100% and then leaves for Login. Errors are only printed.
			progress = 100;
			percentText.setText(progress + "%");
			progressBar.setProgress(progress);
			goLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取应用版本号(清单文件中)
	private String getVersionName() throws PackageManager.NameNotFoundException {
		PackageManager mgr = this.getPackageManager();
		PackageInfo pi = mgr.getPackageInfo(this.getPackageName(), 0);
		return pi.versionName;
	}

	/**
	 * 进入登录界面
	 */
	final void goLogin() {
		try {
			startActivity(new Intent(this, Login.class));
			// Finishing this activity means Back from Login does not return to the splash screen.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showUpdateDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Loading.this);
			builder.setTitle("版本升级");
			builder.setCancelable(false);
			// '$' in the description marks a line break, so "a$b" shows as two lines.
			builder.setMessage(updateInfo.getDescription().replace("$","\n"));
			builder.setPositiveButton("确定", new LoadingUpdateClick(this));
			// For a mandatory update there is no cancel button, and since the dialog is not
			// cancelable, the user can only accept.
			if (!mustDown) {
				Log.e(tag, "MustDown=" + mustDown);
				builder.setNegativeButton("取消", new LoadingCancelClick(this));
			}
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void installApk(File f) {
		try {
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(f),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkNetwork(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			percentText.setText("检测网络连接...");
			boolean connStatus = false;
			NetworkInfo mActiveNetwork = connectivity.getActiveNetworkInfo();
			// Returns false when there is no active network or it is unavailable. The WIFI hint is
			// shown only when a network is active but WIFI is not connected.
			if (mActiveNetwork == null
				|| !mActiveNetwork.isAvailable()){
				connStatus = false;
			}else{ connStatus = true;	
			NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (!wifiInfo.isConnectedOrConnecting()) 
				percentText.setText("WIFI可用...\n建议您使用WIFI以减少流量");
			}
			return connStatus;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void downloadUpdate() {
		try {
			ProgressDialog pd;
			pd = new ProgressDialog(this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage("正在下载更新");
			pd.setCanceledOnTouchOutside(false);

			// 是否装载了SD内存卡
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Message message = new Message();
				message.what = MSG_NO_SDCARD;
				uiHandler.sendMessage(message);
			} else {
				pd.show();
				new LoadingApkDownloadThread(this, pd).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void myclick(View view){
		
	}
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loading);
		createShortcut();

		SharedPreferences preferences = this.getSharedPreferences(
				"awzbus", Context.MODE_PRIVATE);
		newVerCheck = preferences.getBoolean("NewVerCheck", true);
		guanming = preferences.getString("guanming", "");
		guanmingUrl = preferences.getString("guanmingURL", "http://bus.example/bus/ad.html");
		// This overrides the stored NewVerCheck value, so the version-check branch below is always
		// taken.
		newVerCheck = true;
		
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		progressBar.setMax(100);
		percentText = (TextView) this.findViewById(R.id.texitview2);
		guanmingText = (TextView) this.findViewById(R.id.textViewGuanMing);
		guanmingText.setText(guanming);
		// AppConnect初始化
		AppConnect.getInstance(this);
		// 有米广告初始化
		AdManager.getInstance(getApplicationContext()).init("YOUMI_APP_ID",
				"YOUMI_APP_SECRET", false);
		// 每次启动应用都调用
		OffersManager.getInstance(getApplicationContext()).onAppLaunch();
		// Progress goes 5 → 45 → 65. The version check runs on its own thread, so 65% is set right
		// after starting it, not when it finishes.
		if (newVerCheck) {

			try {
				progress = 5;
				percentText.setText(progress + "%");
				progressBar.setProgress(progress);
				// 网络连接检查
				if (checkNetwork(getApplicationContext())) {
					// 连接检查(45%)
					progress = 45;
					percentText.setText(progress + "%");
					progressBar.setProgress(progress);
					// 获取当前应用版本号
					versionName = this.getVersionName();
					LoadingVersionCheckTask versionCheck = new LoadingVersionCheckTask(this);
					new Thread(versionCheck).start();

					// 版本检查(65%)
					progress = 65;
					percentText.setText(progress + "%");
					progressBar.setProgress(progress);

				} else {
					Toast.makeText(getApplicationContext(), "请先连接Internet网络再重新打开程序！",
							Toast.LENGTH_SHORT).show();
					percentText.setText("请先连接Internet网络再重新打开程序！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				progress = 5;
				percentText.setText(progress + "%");
				progressBar.setProgress(progress);
				// 网络连接检查
				if (checkNetwork(getApplicationContext())) {
					LoadingProgressThread progressThread = new LoadingProgressThread(this, "");
					progressThread.start();

					handler = new LoadingProgressHandler(this);

				} else {
					Toast.makeText(getApplicationContext(), "请先连接Internet网络再重新打开程序！",
							Toast.LENGTH_SHORT).show();
					percentText.setText("请先连接Internet网络再重新打开程序！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics session covers only the visible time.
		StatisticsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
	}
	public void openGuanMing(View v){
		// "".equals(null) is false, so a null URL falls through to the second test and nothing is
		// opened.
		if (!"".equals(guanmingUrl) && guanmingUrl != null)	{
			Uri uri = Uri.parse(guanmingUrl);
		    Intent it = new Intent(Intent.ACTION_VIEW, uri);
		    startActivity(it);
		}
	}

}
