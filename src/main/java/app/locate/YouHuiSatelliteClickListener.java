/*
 * Toggles satellite view on Nearby_YouHui when the attached view is clicked.
 */
package app.locate;

import android.view.View;

class YouHuiSatelliteClickListener implements View.OnClickListener {
	final Nearby_YouHui activity;

	YouHuiSatelliteClickListener(Nearby_YouHui nearby_youhui)
	{
	    super();
		activity = nearby_youhui;
	}

	@Override
	public void onClick(View v)
	{
	    activity.toggleSatellite();
	}
}
