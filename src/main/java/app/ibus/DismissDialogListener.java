/*
 * Dialog button listener that only closes the dialog; the stored settings fragment is never read
 * here.
 */
package app.ibus;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final Fragment_setting settingFragment;

	DismissDialogListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
 
	}
}
