/*
 * Dialog button listener for the IMEI screen whose click only dismisses the dialog it belongs to.
 */
package app.ibus;

import android.content.DialogInterface;

// 用来关闭Dialog用
class IMEIDismissClick implements android.content.DialogInterface.OnClickListener {
	final IMEI activity;

	IMEIDismissClick(IMEI activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
