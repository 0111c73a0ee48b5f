package app.ibus;

import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * 上车提醒开关监听
 *
 */
class BusLineCheckedListener implements
		CompoundButton.OnCheckedChangeListener {

	final BusLine busLine;

	BusLineCheckedListener(BusLine busLine) {
		this.busLine = busLine;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// There is no live vehicle data when the list is null or empty, or when its first entry's
		// status is "Err". In that case the switch is forced back off.
		if (busLine.carList == null
				|| busLine.carList != null
						&& busLine.carList.size() <= 0
				|| "Err".equals(busLine.carList.get(0)
						.getStatus())) {
			// 没有搜索到实时公交数据
			Toast.makeText(busLine.getApplicationContext(),
					"没有运行车辆，提醒设置无效", Toast.LENGTH_SHORT).show();
			busLine.upNoticeToggle.setChecked(false);
		} else {
			// "无" means no boarding stop is chosen. A stopIndex below 2 counts as the first stop,
			// where no alert is set.
			if (isChecked) {
				// 检测是否已选择上车地点
				if (busLine.stopUpView.getText().toString().equals("无")
						|| busLine.stopIndex - 2 < 0) {
					// 未选择
					Toast.makeText(
							busLine.getApplicationContext(),
							"请先选择上车地点，始发站请直接上车",
							Toast.LENGTH_SHORT).show();
					busLine.upNoticeToggle.setChecked(false);
				} else {
					// 选择后启动数据更新线程
					busLine.alarmUp = true;
					busLine.upNoticeToggle.setChecked(busLine.alarmUp);
					busLine.startNetService();
				}
			} else {
				// 停止数据更新线程
				busLine.alarmUp = false;
				busLine.notificationManager.cancelAll();
				busLine.upNoticeToggle.setChecked(busLine.alarmUp);
				// startNetService is called in both branches after alarmUp changes, so it always
				// runs with the new value.
				busLine.startNetService();
			}
		}
	}
}
