/*
 * Reacts on its own thread to numbered messages about the Nearby_Bus screen. Message 2 means a
 * position fix: it shows the coordinates and starts a BusQueryThread. Message 1 is relayed to
 * overlayHandler as message 2. Message 3 closes the progress dialog, then shows bus overlays or
 * closes the screen. Message 4 reports a failure and closes the screen.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class BusMessageHandler extends Handler{
	final Nearby_Bus bus;
	BusMessageHandler(Nearby_Bus nearby_Bus){
		bus = nearby_Bus;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 2:
           {
               // 已定位，开始搜索附近的公交车
      		   bus.progressDialog.setMessage("正在搜索您附近的公交车...");
      	       Log.i("已定位 Lat:"+bus.latE6,"Lon:"+bus.lonE6);
      	       bus.searchBox.setText("已定位"+bus.latE6+","+bus.lonE6);
      	       
      	       // The query is empty; the thread calls fetchNearbyBuses and reports back with
      	       // message 3 on success or 4 on an exception.
      	       new BusQueryThread(bus,"").start();
           }
           break;
		case 1:
           {
               bus.overlayHandler.sendEmptyMessage(2);
           }
           break;
		case 3:
			try {
				if (bus.progressDialog != null) {
					bus.progressDialog.dismiss();
				}
			
				// An empty busList, or a first entry whose result is "Err", means nothing was
				// found.
				if (bus.busList.size() == 0 || (bus.busList.size() >0 && "Err".equals((bus.busList.get(0)).getResult()))) {
					Toast toast = Toast.makeText(
							bus,
							"没有查询到相关车辆，请确认网络连接正常并返回重试",
							Toast.LENGTH_SHORT);
					toast.show();
					bus.finish();
				} else
					bus.showBusOverlays();
			}catch (Exception e) {
				e.printStackTrace();
				Toast toast = Toast.makeText(
						bus.getApplicationContext(),
						"附近车辆查询模块启动失败(1182)，请检查网络连接并重新启动程序",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		
               break;
		case 4:
				Toast toast = Toast.makeText(
						bus,
						"附近车辆查询模块启动失败(1190)，请检查网络连接并重新启动程序",
						Toast.LENGTH_SHORT);
				toast.show();
				bus.finish();
	           break;
		}
	}

}
