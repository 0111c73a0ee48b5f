package app.ibus;

import android.view.View;

class ManYouRefreshListener implements View.OnClickListener {
	final Bus_Line_Map_ManYou activity;

	ManYouRefreshListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}

	public void onClick(View view) {
		this.activity.getCurrentMap();
	}
}
