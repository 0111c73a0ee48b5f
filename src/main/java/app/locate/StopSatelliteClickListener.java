/*
 * Forwards a click on the satellite button to Nearby_Stop's toggleSatellite.
 */
package app.locate;

import android.view.View;

class StopSatelliteClickListener implements View.OnClickListener {
	final Nearby_Stop stop;

	StopSatelliteClickListener(Nearby_Stop stop) { this.stop = stop; }

	@Override
	public void onClick(View view) {
		// Toggles satellite view.
		stop.toggleSatellite();
	}
};
