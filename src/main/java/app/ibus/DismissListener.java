/*
 * Dialog button handler for the more-options fragment that just dismisses the dialog it belongs
 * to.
 */
package app.ibus;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final Fragment_more fragment;
	DismissListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
