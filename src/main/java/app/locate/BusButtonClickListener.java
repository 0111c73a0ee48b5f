/*
 * Forwards every click on its view to the Nearby_Bus screen's toggleSatellite, using the screen
 * given at construction.
 */
package app.locate;

import android.view.View;

class BusButtonClickListener implements View.OnClickListener{
	final Nearby_Bus bus;
	BusButtonClickListener(Nearby_Bus nearby_Bus){
		bus = nearby_Bus;
	}

	@Override
	public void onClick(View v) {
        bus.toggleSatellite();
		
	}
	
	

}
