/*
 * No-op cancel handler for the line-delete confirmation; the dialog closes and nothing is deleted.
 */
package app.ibus;

import android.content.DialogInterface;

class CancelNoopListener implements DialogInterface.OnClickListener {
	final LineLongPressListener parent;
	CancelNoopListener(LineLongPressListener listener) {
		parent = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
