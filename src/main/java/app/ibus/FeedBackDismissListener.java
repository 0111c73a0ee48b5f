/*
 * Dialog button handler that dismisses the dialog it is attached to, for any button.
 */
package app.ibus;

import android.content.DialogInterface;

class FeedBackDismissListener implements DialogInterface.OnClickListener {
	final FeedBack feedBack;
	FeedBackDismissListener(FeedBack back){
		this.feedBack = back;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
