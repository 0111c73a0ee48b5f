package app.locate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class NearbyStopHandler extends Handler {
	final Nearby_Stop stop;

	NearbyStopHandler(Nearby_Stop stop) { this.stop = stop; }

	@Override
	public void handleMessage(Message msg) {
		try{
			if(stop.progressDialog != null)  stop.progressDialog.dismiss();

			if (msg.what == 0) // 成功
				Log.i("173 handleMessage:", "what == 0)// 成功");

			// Either no stops, or a first entry whose result is "Err", means nothing was found and the
			// screen closes.
			if( stop.stops.size() == 0 ||
					( stop.stops.size() > 0 &&  "Err".equals(stop.stops.get(0).getResult()))
					){
				Toast.makeText(stop,
						"没有查询到相关站点，请确认网络连接正常、车辆在运营时间并返回重试",
						Toast.LENGTH_SHORT).show();
				stop.finish();

			}else{
				stop.showStopsOnMap();
			}

		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(
					stop.getApplicationContext(),
					"站点查询模块启动失败，" +
							"请检查网络连接并重新启动程序",
					Toast.LENGTH_SHORT).show();
		}
	}
};
