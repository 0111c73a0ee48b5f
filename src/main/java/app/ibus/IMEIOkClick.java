/*
 * Dialog button listener for the IMEI screen; clicking it only dismisses its dialog.
 */
package app.ibus;

import android.content.DialogInterface;

// 用来关闭Dialog
class IMEIOkClick implements android.content.DialogInterface.OnClickListener {
	final IMEI activity;

	IMEIOkClick(IMEI activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
