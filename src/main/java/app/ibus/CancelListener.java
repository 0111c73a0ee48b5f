/*
 * Closes the plate selection dialog and does nothing else.
 */
package app.ibus;

import android.content.DialogInterface;

// 车牌选择对话框：取消
class CancelListener implements DialogInterface.OnClickListener {
	final Bus_Line_Map map;

	CancelListener(Bus_Line_Map map) {
		this.map = map;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
