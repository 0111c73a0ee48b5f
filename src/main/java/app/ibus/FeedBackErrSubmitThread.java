/*
 * Background thread that runs FeedBackErr.submitFeedback off the UI thread and then tells
 * FeedBackErrHandler the outcome. It sends message 0 when the call returns and message 1 when it
 * throws.
 */
package app.ibus;

import android.util.Log;

/**
* 提交反馈线程
*/
class FeedBackErrSubmitThread extends Thread{
	 final FeedBackErr feedBackErr;
	 private String text;
	 FeedBackErrSubmitThread(FeedBackErr feedBackErr, String txt){	
		 this.feedBackErr = feedBackErr;
		 text = txt;
	 }

     @Override
     public void run() {
          try {
        	  Log.i("78-"+feedBackErr.tag, "Thread_run");
              feedBackErr.submitFeedback();              
              Log.i("100-"+feedBackErr.tag, "Thread_search_car(null) ok");
         	  feedBackErr.handler.sendEmptyMessage (0); 
          } catch (Exception e) {
        	  feedBackErr.handler.sendEmptyMessage (1);
          }
          
     } 
};
