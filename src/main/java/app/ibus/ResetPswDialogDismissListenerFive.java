package app.ibus;

import android.content.DialogInterface;

/**
 * Closes the dialog only; the ResetPsw field is not used.
 */
class ResetPswDialogDismissListenerFive implements
		DialogInterface.OnClickListener {
	final ResetPsw psw;

	ResetPswDialogDismissListenerFive(ResetPsw psw) {
		this.psw = psw;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
