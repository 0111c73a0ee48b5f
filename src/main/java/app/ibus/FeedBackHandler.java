/*
 * Main-thread reply after a feedback submission. It dismisses any progress dialog, then chooses a
 * toast from feedBack.result: "1" means success, "-1" a failure reported by the server, and
 * anything else, including null, a network failure.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class FeedBackHandler extends Handler {
	final FeedBack feedBack;
	FeedBackHandler(FeedBack back){
		feedBack = back;
	}
	@Override
	public void handleMessage(Message msg) {
		//*********结束提示框动画*************
		if(feedBack.progressDialog != null){
			feedBack.progressDialog.dismiss();
		}
		//*********结束提示框动画*************
		if (msg.what == 0) 
		{
			Log.i("63-"+feedBack.tag,"Handler_drawData_Start");
		}		
		if(feedBack.progressDialog != null){
			feedBack.progressDialog.dismiss();
		}
		if("1".equals(feedBack.result)){
			Toast.makeText(feedBack.getApplicationContext(),"您的意见建议已经提交，感谢您的关注！",Toast.LENGTH_SHORT).show();
			// The submitted text is kept as lastFeedback only on success.
			feedBack.lastFeedback = feedBack.feedbackInput.getText().toString();
		}
		else if("-1".equals(feedBack.result))
		{
			Toast.makeText(feedBack.getApplicationContext(),"意见建议提交失败！请稍后再试(系统返回错误信息).",Toast.LENGTH_SHORT).show();
		}					
		else //出错
		{
			Toast.makeText(feedBack.getApplicationContext(),"意见建议提交失败！请稍后再试(请检查网络是否连接正常).",Toast.LENGTH_SHORT).show();
		}					
		Log.i("65-"+feedBack.tag,"Handler_drawData_End");
	}
}
