/*
 * Any button press simply dismisses the dialog; the ResetPsw passed in stays unused here.
 */
package app.ibus;

import android.content.DialogInterface;

class ResetPswEmptyInputDismissListener implements
		DialogInterface.OnClickListener {
	final ResetPsw psw;

	ResetPswEmptyInputDismissListener(ResetPsw psw) {
		this.psw = psw;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
