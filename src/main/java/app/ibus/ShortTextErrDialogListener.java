/*
 * Dialog button listener that closes the dialog it is attached to, keeping a reference to the
 * FeedBackErr screen that built it.
 */
package app.ibus;

import android.content.DialogInterface;

//提示框按钮监听器，关闭对话框
class ShortTextErrDialogListener implements android.content.DialogInterface.OnClickListener{
	final FeedBackErr feedBackErr;

	ShortTextErrDialogListener(FeedBackErr feedBackErr) {
		this.feedBackErr = feedBackErr;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss(); 
	}	
};
