package app.ibus;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Opens the map that follows the bus whose plate was picked in the map screen's plate dialog.
 */
class BusLineChoiceListener implements DialogInterface.OnClickListener {
	final Bus_Line_Map map;
	private final CharSequence[] plates;

	BusLineChoiceListener(Bus_Line_Map map, CharSequence[] items) {
		this.map = map;
		this.plates = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Empty entries are skipped; the cast below needs every entry to be a String.
		if (!plates[which].equals("")) {
			String plate = (String) plates[which];
			map.openManYou(plate);
			Log.i("BUSNO=" + plate , "-----------------------------");
		}
	}

}
