/*
 * A settings screen that reads login and behaviour flags from the private "awzbus" preferences
 * file and shows three of them as check boxes. Each click handler writes one flag back as soon as
 * its box is clicked. It opens an editor on the same file, stores the box's current checked state
 * under a single key, commits, and then shows a toast chosen by that state. onCreate reads the
 * same keys with its own defaults, so a key renamed in one place but not the other would make a
 * saved choice vanish on the next visit.
 */
package app.ibus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Toast;

import com.analytics.agent.StatisticsAgent;

public class Sys_Setting extends Activity {
	/**
	 * Values loaded in onCreate. Only saveUser, autoLogin and newVerCheck are pushed into boxes;
	 * the rest are read and kept in fields.
	 */
	String userName, password;
	boolean saveUser, autoLogin, disNearInfo, gpsToEnd, locateToEnd,
			newVerCheck;
	/**
	 * Boxes whose handlers read isChecked(). onCreate looks up saveInfoBox, autoLoginBox and
	 * newVerCheckBox.
	 */
	CheckBox saveInfoBox, disNearInfoBox, newVerCheckBox, autoLoginBox,
			gpsToEndBox, locateToEndBox;

	/**
	 * Click handler for disNearInfoBox. When an onClick runs, the CheckBox has already toggled, so
	 * isChecked() is the new state and is stored as is under DisNearInfo.
	 */
	public void DisNearInfo_settings(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putBoolean("DisNearInfo", disNearInfoBox.isChecked());
		// commit() writes synchronously before returning, so the flag is persisted by the time the
		// toast appears.
		settings.commit();
		if (disNearInfoBox.isChecked())
			Toast.makeText(
					this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u5f39\u51fa\u6700\u8fd1\u8f66\u8f86\u63d0\u793a],\u60a8\u53ef\u4ee5\u5728\u641c\u7d22\u7ed3\u679c\u9875\u8bbe\u7f6e\u4e3a\u4e0d\u63d0\u793a",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u4e0d\u5f39\u51fa\u6700\u8fd1\u8f66\u8f86\u63d0\u793a]",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same pattern for NewVerCheck. onCreate defaults this key to true when it is absent, so the
	 * box shows checked on a first run.
	 */
	public void NewVerCheck(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putBoolean("NewVerCheck", newVerCheckBox.isChecked());
		settings.commit();
		if (newVerCheckBox.isChecked())
			Toast.makeText(
					this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u7a0b\u5e8f\u5f00\u542f\u65f6\u81ea\u52a8\u68c0\u6d4b\u65b0\u7248\u672c]",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u4e0d\u81ea\u52a8\u68c0\u6d4b\u65b0\u7248\u672c]",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores AutoLogin. onCreate also defaults it to true, so an untouched install reads it as
	 * enabled.
	 */
	public void autologin_settings(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putBoolean("AutoLogin", autoLoginBox.isChecked());
		settings.commit();
		if (autoLoginBox.isChecked())
			Toast.makeText(this, "\u5df2\u8bbe\u7f6e\u4e3a[\u81ea\u52a8\u767b\u5f55]",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u4e0d\u81ea\u52a8\u767b\u5f55]",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Blanks the stored account and password with empty strings instead of removing the keys, so
	 * later getString calls return "" rather than their default. No flag is touched.
	 */
	public void clear_login_info(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putString("mUser", "");
		settings.putString("mPassword", "");
		settings.commit();
		Toast.makeText(
				this,
				"\u5df2\u6e05\u9664\u767b\u9646\u8d26\u53f7\u4fe1\u606f,\u60a8\u53ef\u4ee5\u5728\u767b\u9646\u9875\u8bbe\u7f6e\u4e3a\u4fdd\u5b58\u767b\u5f55\u4fe1\u606f",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the screen; locate_back does the same.
	 */
	public void exit_settings(View view) {
		finish();
	}

	/**
	 * Stores GpsToEnd, which onCreate defaults to true.
	 */
	public void gps_go_settings(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putBoolean("GpsToEnd", gpsToEndBox.isChecked());
		settings.commit();
		if (gpsToEndBox.isChecked())
			Toast.makeText(
					this,
					"\u5df2\u8bbe\u7f6e\u4e3a[GPS\u5b9a\u4f4d\u540e\u81ea\u52a8\u8df3\u8f6c\u5230\u7ed3\u679c\u9875]",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(
					this,
					"\u5df2\u8bbe\u7f6e\u4e3a[GPS\u5b9a\u4f4d\u540e\u4e0d\u81ea\u52a8\u8df3\u8f6c\u5230\u7ed3\u679c\u9875]\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb \u627e\u8f66\u6309\u94ae\u624b\u52a8\u67e5\u627e",
					Toast.LENGTH_SHORT).show();
	}

	public void locate_back(View view) {
		finish();
	}

	/**
	 * Stores LocateToEnd, the only flag onCreate defaults to false.
	 */
	public void locate_go_settings(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putBoolean("LocateToEnd", locateToEndBox.isChecked());
		settings.commit();
		if (locateToEndBox.isChecked())
			Toast.makeText(
					this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u5feb\u901f\u5b9a\u4f4d\u540e\u81ea\u52a8\u8df3\u8f6c\u5230\u7ed3\u679c\u9875]",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(
					this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u5feb\u901f\u5b9a\u4f4d\u540e\u4e0d\u81ea\u52a8\u8df3\u8f6c\u5230\u7ed3\u679c\u9875]\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb \u627e\u8f66\u6309\u94ae\u624b\u52a8\u67e5\u627e",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * requestWindowFeature must run before setContentView, or Android throws. setChecked below
	 * does not fire the onClick handlers, so loading the screen neither rewrites the preferences
	 * nor shows toasts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sys_setting);
		SharedPreferences settings = getSharedPreferences("awzbus",
				MODE_PRIVATE);
		userName = settings.getString("mUser", null);
		password = settings.getString("mPassword", null);
		// Defaults apply only to keys never written. For example, on a first launch SaveUser,
		// AutoLogin, DisNearInfo, GpsToEnd and NewVerCheck read true and LocateToEnd reads false.
		saveUser = settings.getBoolean("SaveUser", true);
		autoLogin = settings.getBoolean("AutoLogin", true);
		disNearInfo = settings.getBoolean("DisNearInfo", true);
		gpsToEnd = settings.getBoolean("GpsToEnd", true);
		locateToEnd = settings.getBoolean("LocateToEnd", false);
		newVerCheck = settings.getBoolean("NewVerCheck", true);

		saveInfoBox = (CheckBox) findViewById(R.id.checkBox_save_info);
		autoLoginBox = (CheckBox) findViewById(R.id.checkBox_autologin_settings);
		newVerCheckBox = (CheckBox) findViewById(R.id.checkBox_NewVerCheck);

		saveInfoBox.setChecked(saveUser);
		autoLoginBox.setChecked(autoLogin);
		newVerCheckBox.setChecked(newVerCheck);
	}

	/**
	 * Paired with onResume so StatisticsAgent sees each visible period of this screen.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatisticsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
	}

	/**
	 * Stores SaveUser only. Unchecking it leaves the saved account in place; clear_login_info is
	 * what blanks it.
	 */
	public void save_info(View view) {
		SharedPreferences.Editor settings = getSharedPreferences("awzbus",
				MODE_PRIVATE).edit();
		settings.putBoolean("SaveUser", saveInfoBox.isChecked());
		settings.commit();
		if (saveInfoBox.isChecked())
			Toast.makeText(this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u4fdd\u5b58\u767b\u5f55\u4fe1\u606f]",
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this,
					"\u5df2\u8bbe\u7f6e\u4e3a[\u4e0d\u4fdd\u5b58\u767b\u5f55\u4fe1\u606f]",
					Toast.LENGTH_SHORT).show();
	}

}
