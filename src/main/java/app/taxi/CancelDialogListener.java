/*
 * Cancel button of the call dialog from SearchListItemClickListener: it closes the dialog and
 * leaves isPhoneCall and the activity's other call fields untouched.
 */
package app.taxi;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
				final SearchListItemClickListener owner;
				CancelDialogListener(SearchListItemClickListener outer){
				    super();
				    this.owner = outer;
				}
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
											dialog.dismiss();
				}
				
}
