/*
 * Does nothing on click; AlertDialog dismisses itself after a button press, so no dismiss call is
 * needed.
 */
package app.ibus;

import android.content.DialogInterface;

class SearchChgBusListCancelListener implements
		DialogInterface.OnClickListener {
	final SearchChgBusListItemClickListener parent;

	SearchChgBusListCancelListener(
			SearchChgBusListItemClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
