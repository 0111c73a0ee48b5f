/*
 * Dialog button listener for the IMEI screen whose click only dismisses that dialog.
 */
package app.ibus;

import android.content.DialogInterface;

// 用来关闭Dialog用
class IMEIRetryClick implements android.content.DialogInterface.OnClickListener{
	final IMEI activity;

	IMEIRetryClick(IMEI activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog,int which){
		dialog.dismiss();
	}
}
