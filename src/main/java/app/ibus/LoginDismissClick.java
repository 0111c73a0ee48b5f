/*
 * Dialog button listener for the Login screen; a click only dismisses its dialog.
 */
package app.ibus;

import android.content.DialogInterface;

// 用来关闭Dialog用
class LoginDismissClick implements android.content.DialogInterface.OnClickListener {
	final Login login;

	LoginDismissClick(Login login) {
		this.login = login;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
