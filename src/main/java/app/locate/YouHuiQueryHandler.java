/*
 * Dismisses the spinner, then either shows offer markers on Nearby_YouHui or closes it when no
 * usable offers came back; any exception is shown as a toast instead.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class YouHuiQueryHandler extends Handler {
	final Nearby_YouHui activity;

	YouHuiQueryHandler(Nearby_YouHui nearby_youhui)
	{
		super();
		activity = nearby_youhui;
	}

	@Override
	public void handleMessage(Message msg)
	{
        try
        {
	    if (activity.progressDialog != null)
	        activity.progressDialog.dismiss();
	    // msg.what only affects logging; the list check below runs for every message.
	    if (msg.what == 0)
	        Log.i("173 handleMessage:", "what == 0)// 成功");
	    // An empty list, or a first entry with result "Err", counts as no result and closes the
	    // activity.
	    if (activity.youHuiList.size() == 0 || activity.youHuiList.size() > 0 && "Err".equals(activity.youHuiList.get(0).getResult())) {
	    	Toast.makeText(activity, "没有查询到相关优惠，请确认网络连接正常并优惠重试", Toast.LENGTH_SHORT).show();
	    	activity.finish();
	    }
	    else
	    	activity.showYouHuiMarkers();
        }
        catch (Exception e){
        	e.printStackTrace();
        	Toast.makeText(activity.getApplicationContext(), "优惠查询模块启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
        }
	}
}
