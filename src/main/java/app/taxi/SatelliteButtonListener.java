package app.taxi;

import android.view.View;

/**
 * The click toggles between the map and the satellite view.
 */
class SatelliteButtonListener implements View.OnClickListener {
	final Taxi_Main activity;
	SatelliteButtonListener(Taxi_Main taxi) {
		 this.activity = taxi;
		
	}
	@Override
	public void onClick(View v){
		// Each call flips the current state; this listener keeps none.
		activity.toggleSatellite();
	   };
}
