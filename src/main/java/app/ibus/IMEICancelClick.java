/*
 * Dialog button listener for the IMEI screen; a click only dismisses the dialog that fired it.
 */
package app.ibus;

import android.content.DialogInterface;

// 用来关闭Dialog用
class IMEICancelClick implements android.content.DialogInterface.OnClickListener {
	final IMEI activity;

	IMEICancelClick(IMEI activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
