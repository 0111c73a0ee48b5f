/*
 * Message handler for the nearby-car search: code 1 posts 2 to refreshHandler, code 2 shows the
 * located position and starts LocationSearchThread, and codes 3 and 4 take the success and failure
 * codes that thread sends. Code 3 draws the cars, or closes the activity when nothing usable came
 * back; code 4 closes it at once.
 */
package app.taxi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class NearbySearchHandler extends Handler {
	final Taxi_Main activity;
	NearbySearchHandler(Taxi_Main activity){
	  super();
	  this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case 1:
				activity.refreshHandler.sendEmptyMessage(2);
				break;
			case 2:
				activity.progressDialog.setMessage("正在搜索您附近的出租车...");
				Log.i("已定位 Lat:" + activity.lat, "Lon:" + activity.lon);
				activity.searchInput.setText("已定位" + activity.lat + "," + activity.lon);
				
				new LocationSearchThread(activity,"").start();
				break;
			case 3:
				try {
					if (activity.progressDialog != null) {
						activity.progressDialog.dismiss();
					}				
					// This is the same no-data rule MainMessageHandler uses: an empty list, or
					// "Err" in the first entry.
					if (activity.carList.size() == 0 || (activity.carList.size() > 0 && "Err".equals(activity.carList.get(0).getResult()))) {
						Toast.makeText(activity,"没有查询到相关车辆，请确认网络连接正常并返回重试",Toast.LENGTH_SHORT).show();
						activity.finish();
					} else {
						activity.drawCars();
					}
				} catch (Exception e) {
					e.printStackTrace();
						Toast.makeText(activity.getApplicationContext(),"附近车辆查询模块启动失败(1182)，请检查网络连接并重新启动程序",Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(activity,"附近车辆查询模块启动失败(1190)，请检查网络连接并重新启动程序",Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
		}
	}
}
