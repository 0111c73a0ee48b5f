package app.locate;

import android.view.View;

class StopRefreshClickListener implements View.OnClickListener {
	final Nearby_Stop stop;

	StopRefreshClickListener(Nearby_Stop stop) { this.stop = stop; }

	@Override
	public void onClick(View view) {
		// Despite the class name, this click toggles satellite view.
		stop.toggleSatellite();
	}
};
