/*
 * Cancel-button listener for the favourite delete dialog; onClick does nothing, since an
 * AlertDialog button already closes its dialog when pressed.
 */
package app.ibus;

import android.content.DialogInterface;

//删除确认框的取消按钮监听器
class FavDeleteCancelListener implements android.content.DialogInterface.OnClickListener{
	final FavItemLongClickListener longClickListener;

	FavDeleteCancelListener(FavItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}	
};
