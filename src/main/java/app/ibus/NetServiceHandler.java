/*
 * Acts on a finished real-time query. For message 0 it runs the arrival and departure
 * notifications when their alarm flags are set, then broadcasts the runs. Message 1 does nothing,
 * and any exception shows a toast.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

// 处理实时查询结果
class NetServiceHandler extends Handler {
	final NetService service;

	NetServiceHandler(NetService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 0) {

				Log.i("Service-140 handlerTime:", "LINEID:" + service.lineId);

				if (service.alarmUp) {
					service.notifyArrival();
				}
				if (service.alarmDown) {
					service.notifyDeparture();
				}
				service.broadcastRuns();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(
					service.getApplicationContext(),
					"156车辆实时查询后台服务模块启动失败，请检查网络连接并重新启动程序",
					Toast.LENGTH_SHORT).show();
		}
	}
}
