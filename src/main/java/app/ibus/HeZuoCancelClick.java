/*
 * Dialog button listener for the HeZuo screen; a click only dismisses the dialog that fired it.
 */
package app.ibus;

import android.content.DialogInterface;

// 用来关闭Dialog用
class HeZuoCancelClick implements android.content.DialogInterface.OnClickListener {
	final HeZuo heZuo;

	HeZuoCancelClick(HeZuo heZuo) {
		this.heZuo = heZuo;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
