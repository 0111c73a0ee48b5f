/*
 * Dialog button handler for the search list that logs the press and clears isPhoneCall, the flag
 * CallDialogListener sets before dialing.
 */
package app.taxi;

import android.content.DialogInterface;
import android.util.Log;

class ConfirmDismissListener  implements DialogInterface.OnClickListener {
			final Taxi_SearchList activity;
			ConfirmDismissListener(Taxi_SearchList activity){
			  super();
			  this.activity = activity;
			}
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Log.i("317:", "确定");
				activity.isPhoneCall = false;		    
			}
}
