package app.ibus;

import android.view.View;

/**
 * Passes the click to the map screen's ChangOverlook.
 */
class ToggleOverlookClickListener implements View.OnClickListener {
	final Bus_Line_Map map;
    ToggleOverlookClickListener(Bus_Line_Map map){
    	this.map=map;
    }
	@Override
	public void onClick(View v) {
		map.ChangOverlook();
	}
}
