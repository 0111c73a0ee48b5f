/*
 * Click handler that calls disableSatellite on the Bus_Line_Map_ManYou activity, ignoring which
 * view was clicked.
 */
package app.ibus;

import android.view.View;

class ManYouDisableSatelliteListener implements View.OnClickListener {
	final Bus_Line_Map_ManYou activity;

	ManYouDisableSatelliteListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}

	public void onClick(View view) {
		this.activity.disableSatellite();
	}
}
