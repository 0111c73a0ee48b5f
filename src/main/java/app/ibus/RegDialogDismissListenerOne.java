package app.ibus;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else; the Reg reference is held but not read.
 */
class RegDialogDismissListenerOne implements DialogInterface.OnClickListener {
	final Reg reg;

	RegDialogDismissListenerOne(Reg reg) {
		this.reg = reg;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
