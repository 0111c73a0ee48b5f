/*
 * Finishes a login attempt after the background login has run. On success it saves the account and
 * session fields into the "awzbus" preferences, sets ServerConfig.lineIdParam, and opens the IMEI,
 * MainActivity or Accept screen. On failure it closes the progress dialog and shows an alert with
 * the server's message.
 */
package app.ibus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

// 这个handler可以更新UI
class LoginResultHandler extends Handler {
	final Login login;

	LoginResultHandler(Login login) {
		super();
		this.login = login;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			Log.i("63-" + login.TAG, "Handler_drawData_Start");
		}
		// The branch follows login.loggedIn, not msg.what, so message 1 from a failed thread takes
		// the same path as message 0.
		if (login.loggedIn) {
			SharedPreferences preferences = login.getSharedPreferences("awzbus",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// The user name is saved and used upper-cased, so "ab12" is stored as "AB12".
			editor.putString("mUser", login.userEdit.getText().toString()
					.toUpperCase());
			editor.putString("ID", login.uid);
			editor.putString("DayFrom", login.dayFrom);
			editor.putString("DayTo", login.dayTo);
			editor.putString("ADtype", login.adType);
			// The password is kept only when the save box is ticked; otherwise an empty string
			// overwrites any earlier saved password.
			if (login.saveUserBox.isChecked()) {
				editor.putString("mPassword", login.passwordEdit.getText().toString());
			} else {
				editor.putString("mPassword", "");
			}
			editor.putString("isPay", login.isPay);
			editor.putBoolean("SaveUser", login.saveUserBox.isChecked());
			editor.putBoolean("AutoLogin", login.autoLoginBox.isChecked());
			editor.commit();
			
			ServerConfig.lineIdParam = login.userEdit.getText().toString().toUpperCase();
	
			Intent intent = new Intent();
			//判断imei跳转
			if("err".equals(login.imei)){
				intent.setClass(login, IMEI.class);
			}else{
				if(login.accepted){
					//已确认，跳向主界面
					intent.setClass(login, MainActivity.class);
				}else{
					//跳向提示用户功能
					intent.setClass(login, Accept.class);
				}
			}
			login.startActivity(intent);
			login.finish(); // Kill current activity
			if (login.progressDialog != null) {
				login.progressDialog.dismiss();
			}
		} else {
			String showMsg = "";
			// An empty msg gets a generic failure text. Otherwise the fixed server host inside msg
			// is replaced by the word "Server" before it is shown.
			if("".equals(login.msg)){
				showMsg = "登录失败！可能是帐号或者密码不正确、网络连接不稳定，请检查后再登录！";
			}else{
				showMsg = login.msg.replace("203.0.113.21:8084", "Server");
			}
			if (login.progressDialog != null) {
				login.progressDialog.dismiss();
			}
			new AlertDialog.Builder(login)
					.setIcon(login.getResources().getDrawable(R.drawable.login_error_icon))
					.setTitle("登录失败")
					.setMessage(showMsg)
					.setNeutralButton("确定", new LoginErrorClick(this)).create()
					.show();
		}
		Log.i("65-" + login.TAG, "Handler_drawData_End");
	}
}
