/*
 * On each timer tick, if a line id is set, fetches the bus runs, updates their stop ids and sends
 * 0 to the service handler. A failure sends 1 instead.
 */
package app.ibus;

import java.util.TimerTask;

// 定时查询实时公交
class NetServiceTimerTask extends TimerTask {
	final NetService service;

	NetServiceTimerTask(NetService service) {
		this.service = service;
	}

	public void run() {
		try {
			if (!"".equals(service.lineId)) {
				service.fetchBusRuns();
				service.updateRunStopIds();
				service.handler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			service.handler.sendEmptyMessage(1);
		}
	}
}
