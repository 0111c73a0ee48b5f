/*
 * Dismisses the dialog whichever button is pressed; the held Reg is not used.
 */
package app.ibus;

import android.content.DialogInterface;

class RegCodeSentDialogListener implements DialogInterface.OnClickListener {
	final Reg reg;

	RegCodeSentDialogListener(Reg reg) {
		this.reg = reg;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
