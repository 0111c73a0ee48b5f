/*
 * Dialog button handler used with MainItemLongClickListener that does nothing, so the dialog
 * simply closes.
 */
package app.ibus;

import android.content.DialogInterface;

class DismissNoopListener implements DialogInterface.OnClickListener {
	final MainItemLongClickListener holder;
	DismissNoopListener(MainItemLongClickListener listener) {
		holder = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
