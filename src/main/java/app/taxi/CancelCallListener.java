/*
 * Cancel button of PopupCallListener's call dialog: it only closes the dialog, so nothing is
 * dialed and no activity state changes.
 */
package app.taxi;

import android.content.DialogInterface;

class CancelCallListener implements DialogInterface.OnClickListener {
		final PopupCallListener owner;
		CancelCallListener(PopupCallListener outer){
		    super();
		    this.owner = outer;
		}
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	}
