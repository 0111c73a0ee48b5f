/*
 * Handles taps on the drop-off alert toggle of a BusLine screen. When an alert is on, it turns it
 * off, cancels all notifications and restarts the network service. When it is off, it first checks
 * that a drop-off stop is chosen and that running buses exist. It then offers a dialog listing the
 * plate numbers of buses at stations before that stop.
 */
package app.ibus;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class BusStartToggleListener implements View.OnClickListener {
	final BusLine activity;
	BusStartToggleListener(BusLine line) {
		activity = line;
	}
	
	@Override
	public void onClick(View v) {
		Log.i("225-ALARMDOWN:" + activity.alarmDown, "down_notice.isChecked():"
				+ activity.downNoticeToggle.isChecked());
		if (activity.alarmDown == true) {
			Log.i("226-isChecked","");
			activity.alarmDown = false;
			activity.notificationManager.cancelAll();
			
			activity.downNoticeToggle.setChecked(false);
				activity.startNetService();
		} else if (activity.alarmDown == false) {
			Log.i("231-NotChecked","NotChecked");

			if ((activity.stopDownView.getText().toString().equals("无")
					)
					|| (activity.stopToIndex-2) < 0) {
				Toast.makeText(activity.getApplicationContext(),
						"请先选择下车地点", Toast.LENGTH_SHORT).show();
				activity.alarmDown = false;
				activity.downNoticeToggle.setChecked(false);
			} else {
				if (activity.carList == null
						|| activity.carList.size() <= 0
						|| "Err".equals(activity.carList.get(0)
								.getStatus())) {
					Toast.makeText(activity.getApplicationContext(),
							"没有运行车辆，提醒设置无效", Toast.LENGTH_SHORT).show();
					activity.alarmDown = false;
					activity.downNoticeToggle.setChecked(false);
				} else {



					// collect up to 10 buses located at stations before the drop-off stop
					CharSequence[] items = { "", "", "", "", "", "", "", "", "",
							"" };
					// m counts the filled slots, and both loops stop at 10 so items can never
					// overflow; unfilled slots stay empty strings.
					int m = 0;
					for (int j = 0; j < activity.carList.size(); j++) {
						if (m >= 10) {
							break;
						}
						// Only even station indices below stopToIndex are scanned; for example,
						// stopToIndex 6 checks stations 0, 2 and 4.
						for (int i = 0; i < activity.stopToIndex; i = i + 2) {
							if (m >= 10) {
								break;
							}
							if (activity.stations.get(i).getStationId()
									.equals(activity.carList.get(j)
											.getStationId())) {
								items[m] = activity.carList.get(j).getPlateNumber();
								m = m + 1;
							}
						}
					}

					new AlertDialog.Builder(activity)
							.setTitle("请选择所乘车的车牌号码")
							.setItems(items,
									new BusNoSelectListener(this, items))
							.setCancelable(false)
							.setNegativeButton("取消", new CancelDialogListener(this))
							.show();
					// show() returns without waiting for a choice, so this reads busNumber as it
					// stood before the dialog; an empty or null value resets the toggle.
					if ("".equals(activity.busNumber) || activity.busNumber == null) {
						activity.alarmDown = false;
						activity.downNoticeToggle.setChecked(false);
						
						activity.startNetService();
					}
					
				}

			}
		}
	}
}
