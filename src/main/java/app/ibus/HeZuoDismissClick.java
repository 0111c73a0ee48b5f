/*
 * Dialog button listener for the HeZuo screen whose click does nothing but dismiss that same
 * dialog.
 */
package app.ibus;

import android.content.DialogInterface;

/** ....对话框按钮的监听类定义.... */
// 用来关闭Dialog用
class HeZuoDismissClick implements android.content.DialogInterface.OnClickListener {
	final HeZuo heZuo;

	HeZuoDismissClick(HeZuo heZuo) {
		this.heZuo = heZuo;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
