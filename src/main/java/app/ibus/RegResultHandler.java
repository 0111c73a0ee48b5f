/*
 * Reports a registration attempt on the UI thread after the worker finishes. It dismisses Reg's
 * progress dialog and picks a toast from the result string held on Reg. Message 0 only adds a log
 * line, so message 1 runs the same result check and the toast depends on reg.result, not on
 * msg.what.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class RegResultHandler extends Handler {
	final Reg reg;

	RegResultHandler(Reg reg) {
		this.reg = reg;
	}

	public void handleMessage(Message msg) {
		if (this.reg.progressDialog != null) {
			this.reg.progressDialog.dismiss();
		}
		if (msg.what == 0) {
			Log.i(new StringBuilder("63-").append(this.reg.tag).toString(),
					"Handler_drawData_Start");
		}
		if (this.reg.progressDialog != null) {
			this.reg.progressDialog.dismiss();
		}
		// "1" and "10" both mean success, with "10" adding a referrer note; "0" names the phone
		// typed in phoneEdit as already registered; "-1", any other value or null shows the same
		// failure text, since equals is called on the literal.
		if ("1".equals(this.reg.result)) {
			Toast.makeText(
					this.reg.getApplicationContext(),
					"注册成功！请用刚才注册的账号密码登陆",
					Toast.LENGTH_SHORT).show();
		} else if ("10".equals(this.reg.result)) {
			Toast.makeText(
					this.reg.getApplicationContext(),
					"注册成功！请用刚才注册的账号密码登陆（您的推荐人暂未获得积分,或许是号码填写有误）",
					Toast.LENGTH_SHORT).show();
		} else if ("0".equals(this.reg.result)) {
			Toast.makeText(this.reg.getApplicationContext(),
					"号码" + this.reg.phoneEdit.getText().toString() + "已经注册过",
					Toast.LENGTH_SHORT).show();
		} else if ("-1".equals(this.reg.result)) {
			Toast.makeText(this.reg.getApplicationContext(),
					"注册失败！请稍后再试.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.reg.getApplicationContext(),
					"注册失败！请稍后再试.", Toast.LENGTH_SHORT).show();
		}
		Log.i(new StringBuilder("65-").append(this.reg.tag).toString(),
				"Handler_drawData_End");
	}
}
