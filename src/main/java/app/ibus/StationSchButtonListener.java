/*
 * Runs the fragment's station search when the search button is tapped, logging the current station
 * input first.
 */
package app.ibus;

import android.util.Log;
import android.view.View;

class StationSchButtonListener implements View.OnClickListener {
	final Fragment_main_Copy_DB fragment;

	StationSchButtonListener(Fragment_main_Copy_DB fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Log.i("btn_station_sch", "Sch:" + fragment.stationInput.getText().toString());
		fragment.searchStations();
	}
}
