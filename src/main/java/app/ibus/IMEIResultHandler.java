/*
 * Closes the progress dialog once a bind request has finished and turns the stored result into a
 * toast.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

// 处理终端绑定结果的Handler
class IMEIResultHandler extends Handler {
	final IMEI activity;

	IMEIResultHandler(IMEI activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null){
			activity.progressDialog.dismiss();
		}
		if (msg.what == 0) {
			Log.i("63-"+activity.tag, "Handler_drawData_Start");
		}
		if(activity.progressDialog!=null){
			activity.progressDialog.dismiss();
		}
		// The toast is picked by IMEI.result, not by msg.what. "1" means bound, "0" means the
		// entered phone is unknown, and "-1" and any other value each get their own failure code.
		if("1".equals(activity.result)){
			Toast.makeText(activity.getApplicationContext(),"新终端绑定成功,请重新登陆",
					Toast.LENGTH_SHORT).show();
		}else if("0".equals(activity.result)){
			Toast.makeText(activity.getApplicationContext(),"用户信息"+activity.phoneInput.getText().toString()+"不存在",
					Toast.LENGTH_SHORT).show();
		}else if("-1".equals(activity.result)){
			Toast.makeText(activity.getApplicationContext(),"新终端绑定失败！请稍后再试.err-1",
					Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(activity.getApplicationContext(),"新终端绑定失败！请稍后再试.err-2",
					Toast.LENGTH_SHORT).show();
		}
		Log.i("65-"+activity.tag, "Handler_drawData_End");
	}
}
