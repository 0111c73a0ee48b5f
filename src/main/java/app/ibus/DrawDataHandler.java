/*
 * Receives the result of the system-notice load on the UI thread. A message with what 0 redraws
 * the notices through sys_info, and any other value shows a failure toast.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

//更新显示系统信息数据
class DrawDataHandler extends Handler {
		final Fragment_setting settingFragment;

		DrawDataHandler(Fragment_setting settingFragment) {
			this.settingFragment = settingFragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// The spinner is closed first, so it disappears on both success and failure.
			if (settingFragment.progressDialog != null) {
				settingFragment.progressDialog.dismiss();
			}

			if (msg.what == 0) {

				Log.i("63" + "-" + settingFragment.className, "Handler_drawData_Start");
				settingFragment.sys_info();

			} else {

				Toast.makeText(settingFragment.getActivity(),
						"获取系统通知失败！请稍后再试(系统返回错误信息).", Toast.LENGTH_SHORT).show();
			}

			Log.i("65" + "-" + settingFragment.className, "Handler_drawData_End");
		}
	}
