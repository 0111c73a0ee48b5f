/*
 * Reports the outcome of a feedback submission on HeZuo's UI thread. It reads the result code that
 * the submitting code left in activity.resultCode rather than anything carried in the message.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

// 反馈信息提交Handler消息Handler
	class FeedbackResultHandler extends Handler {

		final HeZuo activity;

		FeedbackResultHandler(HeZuo activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}

			if (msg.what == 0) {

				Log.i("63" + "-" + activity.logTag, "Handler_drawData_Start");
			}
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// Putting the constant first keeps a null resultCode from throwing. A null code, or
			// any code other than 1 and -1, falls through to the network-error toast; on success
			// the submitted text is copied to lastFeed.
			if ("1".equals(activity.resultCode)) {
				Toast.makeText(activity.getApplicationContext(), "您的反馈已经提交，感谢您的关注！", Toast.LENGTH_SHORT).show();
				activity.lastFeed = activity.feedEdit.getText().toString();
			} else if ("-1".equals(activity.resultCode)) {

				Toast.makeText(activity.getApplicationContext(), "信息提交失败！请稍后再试(系统返回错误信息).", Toast.LENGTH_SHORT).show();
			} else {

				Toast.makeText(activity.getApplicationContext(), "信息提交失败！请稍后再试(请检查网络是否连接正常).", Toast.LENGTH_SHORT).show();
			}

			Log.i("65" + "-" + activity.logTag, "Handler_drawData_End");
		}
	}
