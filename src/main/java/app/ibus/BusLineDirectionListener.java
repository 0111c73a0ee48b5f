/*
 * Reacts to the direction radio group on the bus line screen. It shows the chosen direction's
 * indicator, writes "1" for up or "2" for down into the shared BusLine state, and copies any
 * picked start and end stops into their text views by name. It then resets those picked indices to
 * -1 and asks BusLine to load the stations again.
 */
package app.ibus;

import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

class BusLineDirectionListener implements RadioGroup.OnCheckedChangeListener {
	final BusLine busLine;

	BusLineDirectionListener(BusLine busLine) {
		this.busLine = busLine;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// The id is read from the group rather than from checkedId; an id that matches neither
		// direction button changes nothing.
		int rb = group.getCheckedRadioButtonId();
		Log.i("CheckedRadio:", rb + "");
		if (rb == R.id.line_up) {
			// 公交向上选择
			busLine.upIndicator.setVisibility(View.VISIBLE);
			busLine.downIndicator.setVisibility(View.INVISIBLE);

			busLine.direction = "1";

			// 判断是否选择了站点
			if (busLine.stopIndex.intValue() != -1) {
				// This lookup must run before queryStations, because stations still holds the old
				// direction's list that the index points into. Resetting the index to -1
				// afterwards keeps it from being applied to the new list.
				busLine.stopName = busLine.stations.get(busLine.stopIndex).getStopName();
				// 站点,直接用汉字即可!
				busLine.stopUpView.setText(busLine.stopName);
				busLine.stopIndex = -1;
			}
			if (busLine.stopToIndex.intValue() != -1) {
				busLine.stopToName = busLine.stations.get(busLine.stopToIndex).getStopName();
				// 站点,直接用汉字即可!
				busLine.stopDownView.setText(busLine.stopToName);
				busLine.stopToIndex = -1;
			}

			// 切换方向时,要重新查询站点,因为站点是不一样的
			busLine.queryStations();
		}
		if (rb == R.id.line_down) {
			// 公交向下选择
			busLine.downIndicator.setVisibility(View.VISIBLE);
			busLine.upIndicator.setVisibility(View.INVISIBLE);

			// The down branch does the same steps as the up branch, with direction "2".
			busLine.direction = "2";

			// 判断是否选择了站点
			if (busLine.stopIndex.intValue() != -1) {
				busLine.stopName = busLine.stations.get(busLine.stopIndex).getStopName();
				// 站点,直接用汉字即可!
				busLine.stopUpView.setText(busLine.stopName);
				busLine.stopIndex = -1;
			}
			if (busLine.stopToIndex.intValue() != -1) {
				busLine.stopToName = busLine.stations.get(busLine.stopToIndex).getStopName();
				// 站点,直接用汉字即可!
				busLine.stopDownView.setText(busLine.stopToName);
				busLine.stopToIndex = -1;
			}

			// 切换方向时,要重新查询站点,因为站点是不一样的
			busLine.queryStations();
		}
	}
}
