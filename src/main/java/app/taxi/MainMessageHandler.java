/*
 * Message handler that first closes the progress dialog, then either draws the loaded cars or
 * shows a toast and closes the activity when the load gave nothing usable. The data check runs for
 * every message code; code 0 only adds a log line.
 */
package app.taxi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class MainMessageHandler extends Handler {
	final Taxi_Main activity;
	MainMessageHandler(Taxi_Main activity){
	    super();
	    this.activity = activity;
	}
		@Override
		public void handleMessage(Message msg) {
			try {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				if (msg.what == 0) {
					Log.i("173 handleMessage:", "what == 0)// 成功");
				}
				// An empty list, or a first entry whose result is "Err", counts as no data.
				if (activity.carList.size() == 0
						|| (activity.carList.size() > 0 && "Err"
								.equals(activity.carList
										.get(0).getResult()))) {
					Toast
							.makeText(
									activity,
									"没有查询到相关出租车，请确认网络连接正常并返回重试",
									Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					activity.drawCars();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity.getApplicationContext(),
								"出租车查询模块启动失败，请检查网络连接并重新启动程序",
								Toast.LENGTH_SHORT).show();
			}
		}
	}
