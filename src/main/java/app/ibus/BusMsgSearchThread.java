/*
 * Background worker that runs the activity's fetchMessages and reports to its handler: 0 when the
 * call returns normally, 1 when it throws any exception.
 */
package app.ibus;

import android.util.Log;

class BusMsgSearchThread extends Thread {
	final Bus_Msg busMsg;
	private String searchKey;
	BusMsgSearchThread(Bus_Msg activity,String key)
	{
		busMsg = activity;
		searchKey = key;
	}
	@Override
	public void run() {
	  try {
		Log.i("212-"+busMsg.logTag, "Thread_run");
		busMsg.fetchMessages();
		Log.i("215-"+busMsg.logTag, "Thread_search_car(null) ok");
		busMsg.msgHandler.sendEmptyMessage(0);	
	  }
	  catch (Exception e){
		  busMsg.msgHandler.sendEmptyMessage(1);
	  }
 
	}	
}
