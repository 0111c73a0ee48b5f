/*
 * Finishes a bus query on the handler's thread. It closes the progress dialog and logs a success
 * when the message is 0. It then either shows bus overlays or, when nothing was found, shows a
 * notice and closes the screen.
 */
package app.locate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class BusQueryHandler extends Handler{
	final Nearby_Bus bus;
	BusQueryHandler(Nearby_Bus nearby_Bus){
		bus = nearby_Bus;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try{
			if (bus.progressDialog != null) {
				bus.progressDialog.dismiss();
			}
			if (msg.what == 0) {
				Log.i("173 handleMessage:", "what == 0)// 成功");
				
			}
		
			// An empty list, or a first entry with result "Err", counts as no result; the screen
			// then closes.
			if (bus.busList.size() == 0 || (bus.busList.size() >0 && "Err".equals((bus.busList.get(0)).getResult()))) {
				Toast toast = Toast.makeText(
						bus,
						"没有查询到相关公交车，请确认网络连接正常、车辆在运营时间并返回重试",
						Toast.LENGTH_SHORT);
				toast.show();
				bus.finish();
			} else
				bus.showBusOverlays();
		}catch(Exception e){
			e.printStackTrace();
			Toast toast = Toast.makeText(
					bus.getApplicationContext(),
					"公交车查询模块启动失败，请检查网络连接并重新启动程序",
					Toast.LENGTH_SHORT);
			toast.show();

		}
	}

}
