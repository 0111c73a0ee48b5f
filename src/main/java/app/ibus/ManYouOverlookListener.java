/*
 * Click handler that switches overlook mode on the Bus_Line_Map_ManYou activity through
 * toggleOverlook.
 */
package app.ibus;

import android.view.View;

class ManYouOverlookListener implements View.OnClickListener {
	final Bus_Line_Map_ManYou activity;

	ManYouOverlookListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}

	public void onClick(View view) {
		this.activity.toggleOverlook();
	}
}
