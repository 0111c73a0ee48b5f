/*
 * Negative-button handler for the update prompt that does nothing, so declining only closes the
 * dialog.
 */
package app.ibus;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener{
	final Fragment_more fragment;
	UpdateCancelListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
