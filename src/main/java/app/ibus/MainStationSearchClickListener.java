/*
 * Handles the station search button by logging the current input and handing the search to
 * Fragment_main.onSearchClick.
 */
package app.ibus;

import android.util.Log;
import android.view.View;

/**
 * 站点查询按钮，单击事件监听
 *
 */
class MainStationSearchClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainStationSearchClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {

		Log.i("btn_station_sch",
				"Sch:" + fragmentMain.stationInput.getText().toString());
		fragmentMain.onSearchClick();
	}
}
