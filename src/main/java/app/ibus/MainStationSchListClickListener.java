/*
 * Opens StationSchListView. Before startActivity it stores both the station EditText and the
 * station search button in that class's static fields, so the new screen can reach them.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

/**
 * 单击事件监听，进入站点搜索页
 *
 */
class MainStationSchListClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainStationSchListClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragmentMain.getActivity(),
				StationSchListView.class);
		StationSchListView.searchEditStatic = fragmentMain.stationInput;
		StationSchListView.searchButtonStatic = fragmentMain.stationSearchButton;

		fragmentMain.startActivity(intent);
	}
}
