package app.ibus;

import android.view.View;

/**
 * Passes the click to the map screen's BusNum.
 */
class PlatePickerClickListener implements View.OnClickListener {
	final Bus_Line_Map map;
    PlatePickerClickListener(Bus_Line_Map map){
    	this.map=map;
    }
	public void onClick(View v) {
		map.BusNum();
	}
}
