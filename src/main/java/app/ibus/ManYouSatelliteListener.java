/*
 * Click handler that switches satellite view on the Bus_Line_Map_ManYou activity through
 * toggleSatellite.
 */
package app.ibus;

import android.view.View;

class ManYouSatelliteListener implements View.OnClickListener {
	final Bus_Line_Map_ManYou activity;

	ManYouSatelliteListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}

	public void onClick(View view) {
		this.activity.toggleSatellite();
	}
}
