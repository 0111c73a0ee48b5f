/*
 * Drives the nearby-stop lookup as a chain of message codes. Code 1 forwards 2 to stop.uiHandler.
 * Code 2 shows the located position and starts a NearbyStopLoader, which answers 3 on success or 4
 * on failure. Code 3 shows the stops on the map unless the list is empty or starts with an "Err"
 * entry, in which case the screen closes. Code 4 also closes the screen.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class NearbyStopMessageHandler extends Handler {
	final Nearby_Stop stop;

	NearbyStopMessageHandler(Nearby_Stop stop){this.stop = stop;}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// 开定位
			case 1:
				stop.uiHandler.sendEmptyMessage(2);
				break;
			// location定位成功。
			case 2:
				stop.progressDialog.setMessage("正在搜索您附近的站点...");
				Log.i( "已定位 Lat:" + stop.latitude , "Lon:" + stop.longitude );

				stop.inputField.setText("已定位" + stop.latitude + "," + stop.longitude); // 显示定位到的地

				new	NearbyStopLoader(	stop,"").start();
				break;
			case 3:
				try{
					if(stop.progressDialog != null)  stop.progressDialog.dismiss();

					if( stop.stops.size() == 0 ||
							( stop.stops.size() > 0 &&  "Err".equals(stop.stops.get(0).getResult())) ){
						Toast.makeText(	stop,"没有查询到相关车辆，请确认网络连接正常并返回重试",	Toast.LENGTH_SHORT).show();
						stop.finish();

					}else{
						stop.showStopsOnMap();
					}

				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText( stop.getApplicationContext(),
							"附近车辆查询模块启动失败(1182)，" +
									"请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				if(stop.progressDialog != null)  stop.progressDialog.dismiss();
				Toast.makeText( stop ,
						"附近车辆查询模块启动失败(1190)，" +
								"请检查网络连接并重新启动程序",
						Toast.LENGTH_SHORT).show();
				stop.finish();

			default:
				break;
		}
	}
}
