package app.taxi;

import android.view.View;

/**
 * Despite its name, the click only toggles the satellite view.
 */
class SearchButtonListener implements View.OnClickListener {
	final Taxi_Main activity;
	SearchButtonListener(Taxi_Main taxi) {
		 this.activity = taxi;
		
	}
	@Override
	public void onClick(View v){
		activity.toggleSatellite();
	   };
}
