/*
 * Dialog button handler that dismisses its dialog whichever button was pressed.
 */
package app.ibus;

import android.content.DialogInterface;

class FeedBackCloseListener implements DialogInterface.OnClickListener {
	final FeedBack feedBack;
	FeedBackCloseListener(FeedBack back){
		this.feedBack = back;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
