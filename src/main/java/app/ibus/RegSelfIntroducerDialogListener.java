/*
 * Only dismisses the dialog on a button click; the held Reg is never touched here.
 */
package app.ibus;

import android.content.DialogInterface;

class RegSelfIntroducerDialogListener implements DialogInterface.OnClickListener {
	final Reg reg;

	RegSelfIntroducerDialogListener(Reg reg) {
		this.reg = reg;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
