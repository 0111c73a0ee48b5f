/*
 * Drives the offer search on Nearby_YouHui by message code. Message 1 forwards 2 to
 * activity.listHandler. Message 2 starts YouHuiSearchThread, which posts 3 on success or 4 on
 * failure to listHandler. Message 3 shows the results or closes the screen, and message 4 gives
 * up.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class YouHuiStatusHandler extends Handler {
	final Nearby_YouHui activity;

	YouHuiStatusHandler(Nearby_YouHui nearby_youhui)
	{
	    super();
		activity = nearby_youhui;
	}

	@Override
	public void handleMessage(Message msg)
	{
	    super.handleMessage(msg);
	    switch (msg.what)
	    {
	        // Sends 2 through listHandler rather than handling it here.
	        case 1:
	            activity.listHandler.sendEmptyMessage(2);
	            break;

	        case 2:
	            activity.progressDialog.setMessage("正在搜索您附近的优惠...");
	            Log.i("已定位 Lat:" + activity.latitude, 
	                "Lon:" + activity.longitude);
	            // Shows the position in degrees in the search box before the background search
	            // starts.
	            activity.searchInput.setText("已定位" + activity.latitude + "," + activity.longitude);
	            (new YouHuiSearchThread(activity, "")).start();
	            break;

	        case 3:
	            try
	            {
                // If an exception follows this dismissal, the activity stays open and a toast is
                // shown.
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                // An empty list or a first entry with result "Err" counts as no result and closes the
                // activity.
                if (activity.youHuiList.size() == 0 || activity.youHuiList.size() > 0 && "Err".equals(activity.youHuiList.get(0).getResult())) {
                	Toast.makeText(activity, "没有查询到相关优惠，请确认网络连接正常并返回重试", Toast.LENGTH_SHORT).show();
                	activity.finish();
                }
                else
                	activity.showYouHuiMarkers();
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	                Toast.makeText(activity.getApplicationContext(), "附近优惠查询模块启动失败(1182)，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
	            }
	            break;

	        // Failure from YouHuiSearchThread: closes the activity after the toast.
	        case 4:
	            Toast.makeText(activity, "附近优惠查询模块启动失败(1190)，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
	            activity.finish();
	            break;

	        default:
	            break;
	    }
	}
}
