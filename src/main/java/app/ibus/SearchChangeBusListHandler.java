package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SearchChangeBusListHandler extends Handler {
	final SearchChangeBusList list;

	SearchChangeBusListHandler(SearchChangeBusList list) {
		this.list = list;
	}

	public void handleMessage(Message msg) {
		try {
			if (this.list.progressDialog != null) {
				this.list.progressDialog.dismiss();
			}
			// Only message 0 updates the screen; on 1 the dialog just closes and the activity
			// stays open.
			if (msg.what == 0) {
				// An empty list, or a first entry whose result is "Err", counts as no direct
				// bus. The second size check is always true once size is non-zero.
				if (this.list.buses.size() != 0
						&& (this.list.buses.size() <= 0 || !"Err"
								.equals(((BusScheduleInfo) this.list.buses
										.get(0)).getResult()))) {
					// History is saved as "from->to", and only for searches that returned results.
					this.list.saveHistory(1, this.list.stopFrom + "->" + this.list.stopTo);
					this.list.updateStatus();
				} else {
					Toast.makeText(
							this.list,
							"查询的站点没有直达公交车，目前只支持直达查询，请重新搜索",
							Toast.LENGTH_SHORT).show();
					this.list.finish();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(
					this.list.getApplicationContext(),
					"77车辆换乘查询模块启动失败，请检查网络连接并重新启动程序",
					Toast.LENGTH_SHORT).show();
		}
	}
}
