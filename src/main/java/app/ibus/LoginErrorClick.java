/*
 * Neutral button of the login failure dialog; clicking it only dismisses that dialog.
 */
package app.ibus;

import android.content.DialogInterface;

class LoginErrorClick implements
		android.content.DialogInterface.OnClickListener {
	final LoginResultHandler resultHandler;

	LoginErrorClick(LoginResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
