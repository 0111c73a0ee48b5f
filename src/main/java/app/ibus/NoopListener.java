/*
 * Dialog button handler for the more-options fragment that does nothing beyond letting the dialog
 * close.
 */
package app.ibus;

import android.content.DialogInterface;

class NoopListener implements DialogInterface.OnClickListener {
	final Fragment_more fragment;
	NoopListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
