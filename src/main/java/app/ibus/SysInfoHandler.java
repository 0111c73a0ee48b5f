/*
 * Handles the result of fetching system notices on the main thread. Any open loading dialog is
 * closed first. Code 0 then draws the notices, and any other code shows an error toast.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class SysInfoHandler extends Handler {
	final Fragment_more fragment;
	SysInfoHandler(Fragment_more fragment_more) {
		super();
		fragment = fragment_more;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.downloadDialog != null) {
			fragment.downloadDialog.dismiss();
		}
		if (msg.what == 0) {
			Log.i("63-" + fragment.className, "Handler_drawData_Start");
			fragment.sys_info();
		} else {
			Toast.makeText(fragment.getActivity(), "获取系统通知失败！请稍后再试(系统返回错误信息).",
					Toast.LENGTH_SHORT).show();
		}
		Log.i("65-" + fragment.className, "Handler_drawData_End");
	}
}
