/*
 * No-op cancel handler for the station-delete confirmation; the dialog closes and the entry stays.
 */
package app.ibus;

import android.content.DialogInterface;

class StationCancelNoopListener implements DialogInterface.OnClickListener {
	final StationLongPressListener parent;
	StationCancelNoopListener(StationLongPressListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
