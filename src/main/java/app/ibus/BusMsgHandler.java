/*
 * Main-thread reply for BusMsgSearchThread. It first dismisses any progress dialog, then what 0
 * redraws the message list with showMsg and any other value shows a failure toast.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class BusMsgHandler extends Handler {
	final Bus_Msg busMsg;
	BusMsgHandler(Bus_Msg activity)
	{
		busMsg = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		//*********结束提示框动画*************
		if(busMsg.progressDialog != null){
			busMsg.progressDialog.dismiss();
		}
		//*********结束提示框动画*************
		if (msg.what == 0) {
			Log.i("63-"+busMsg.logTag,"Handler_drawData_Start");
			//重绘数据列表
			busMsg.showMsg(); 
		}
		else
		{
			Toast.makeText(busMsg, "获取线路更新信息失败！请稍后再试(系统返回错误信息).", Toast.LENGTH_SHORT).show();
		}
		Log.i("65-"+busMsg.logTag,"Handler_drawData_End");
	}
}
