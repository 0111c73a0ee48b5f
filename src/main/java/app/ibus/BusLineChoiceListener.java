package app.ibus;

import android.content.DialogInterface;
import android.util.Log;

/**
 * Opens the bus line picked in a choice dialog on the map screen.
 */
class BusLineChoiceListener implements DialogInterface.OnClickListener {
	final Bus_Line_Map map;
	private final CharSequence[] lines;

	BusLineChoiceListener(Bus_Line_Map map, CharSequence[] items) {
		this.map = map;
		this.lines = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Empty entries are skipped; the cast below needs every entry to be a String.
		if (!lines[which].equals("")) {
			String ss = (String) lines[which];
			map.openManYou(ss);
			Log.i("BUSNO=" + ss , "-----------------------------");
		}
	}

}
