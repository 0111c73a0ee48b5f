/*
 * Shows the password reset outcome on the UI thread once the worker posts. It dismisses the
 * progress dialog and chooses a toast from psw.result, whatever msg.what is; message 0 only adds a
 * log line.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class ResetPswResultHandler extends Handler {
	final ResetPsw psw;

	ResetPswResultHandler(ResetPsw psw) {
		this.psw = psw;
	}

	public void handleMessage(Message msg) {
		if (this.psw.progressDialog != null) {
			this.psw.progressDialog.dismiss();
		}
		if (msg.what == 0) {
			Log.i("63-" + this.psw.tag,
					"Handler_drawData_Start");
		}
		if (this.psw.progressDialog != null) {
			this.psw.progressDialog.dismiss();
		}
		// "0" names the phone from phoneEdit as unknown; "-1" toasts err-1, while any other value,
		// null included, toasts err-2, so the two failures can be told apart.
		if ("1".equals(this.psw.result)) {
			Toast.makeText(
					this.psw.getApplicationContext(),
					"密码已初始化为您刚才修改的密码,请用您的账号及新密码登陆",
					Toast.LENGTH_SHORT).show();
		} else if ("0".equals(this.psw.result)) {
			Toast.makeText(
					this.psw.getApplicationContext(),
					"用户信息" + this.psw.phoneEdit.getText().toString() + "不存在",
					Toast.LENGTH_SHORT).show();
		} else if ("-1".equals(this.psw.result)) {
			Toast.makeText(this.psw.getApplicationContext(),
					"密码初始化失败！请稍后再试.err-1", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.psw.getApplicationContext(),
					"密码初始化失败！请稍后再试.err-2", Toast.LENGTH_SHORT).show();
		}
		Log.i("65-" + this.psw.tag,
				"Handler_drawData_End");
	}
}
