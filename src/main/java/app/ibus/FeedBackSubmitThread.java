/*
 * Background thread that runs FeedBack.submitFeedback off the UI thread and then posts to
 * feedBack.handler. It sends message 0 when the call returns and message 1 when it throws.
 */
package app.ibus;

import android.util.Log;

/**
* 提交反馈的线程
*/
class FeedBackSubmitThread extends Thread{
	 final FeedBack feedBack;
	 private String text;
	 FeedBackSubmitThread(FeedBack feedBack, String txt){	
		 this.feedBack = feedBack;
		 text = txt;
	 }

     @Override
     public void run() {
          try {
        	  Log.i("78-"+feedBack.tag, "Thread_run");
              feedBack.submitFeedback();              
              Log.i("100-"+feedBack.tag, "Thread_search_car(null) ok");
         	  feedBack.handler.sendEmptyMessage (0); 
          } catch (Exception e) {
        	  feedBack.handler.sendEmptyMessage (1);
          }
          
     } 
};
