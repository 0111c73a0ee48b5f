/*
 * Runs on the Handler's thread after FeedBackErrSubmitThread posts a message. It closes the
 * progress dialog and picks a toast from the result string stored in FeedBackErr.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
* 处理反馈提交线程的结果
*/
class FeedBackErrHandler extends Handler{
	final FeedBackErr feedBackErr;

	FeedBackErrHandler(FeedBackErr feedBackErr) {
		this.feedBackErr = feedBackErr;
	}

         @Override
         public void handleMessage(Message msg) {
        	 if(feedBackErr.progressDialog!=null)
            	 feedBackErr.progressDialog.dismiss();             
             // Only what 0, sent when submitFeedback returns, writes a log line. What 1, sent when
             // it throws, skips the switch but still reaches the result check below.
             switch (msg.what) {
            	 case 0:
	            	Log.i("63-"+feedBackErr.tag, "Handler_drawData_Start");
	            	
					break;
             }		
             
             if(feedBackErr.progressDialog!=null)
            	 feedBackErr.progressDialog.dismiss();
             
             // When result is "1", the success toast shows and the input text is kept in
             // lastFeedback. When it is "-1", the system-error toast shows. Any other value, null
             // included, shows the network toast, and equals on the literal avoids a null
             // dereference.
             if("1".equals(feedBackErr.result)) {
           		  Toast.makeText(feedBackErr.getApplicationContext(), "您的反馈已经提交，感谢您的关注！", Toast.LENGTH_SHORT).show();
           		  feedBackErr.lastFeedback = feedBackErr.feedbackInput.getText().toString();
             }
           	  else if("-1".equals(feedBackErr.result))
           		  Toast.makeText(feedBackErr.getApplicationContext(), "信息提交失败！请稍后再试(系统返回错误信息).", Toast.LENGTH_SHORT).show();
           	  else
           		  Toast.makeText(feedBackErr.getApplicationContext(), "信息提交失败！请稍后再试(请检查网络是否连接正常).", Toast.LENGTH_SHORT).show();
             
				
				Log.i("65-"+feedBackErr.tag, "Handler_drawData_End");            
         }
};
