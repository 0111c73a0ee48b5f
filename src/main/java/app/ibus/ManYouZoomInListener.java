package app.ibus;

import android.view.View;

class ManYouZoomInListener implements View.OnClickListener {
	final Bus_Line_Map_ManYou activity;

	ManYouZoomInListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}

	public void onClick(View view) {
		this.activity.toggleOverlook();
	}
}
