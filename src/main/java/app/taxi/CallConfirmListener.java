/*
 * Confirm button of the call dialog built by PopupCallListener: it closes the dialog, sets the
 * activity's ready flag and dials the car at carList index mapMode, the index TaxiOverlay.onTap
 * stored.
 */
package app.taxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallConfirmListener implements DialogInterface.OnClickListener {

		final PopupCallListener owner;
		CallConfirmListener(PopupCallListener outer){
		    super();
		    this.owner = outer;
		}
		@Override
		public void onClick(DialogInterface dialog, int whichButton){
			dialog.dismiss();
			owner.activity.ready=true;
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+owner.activity.carList.get(owner.activity.mapMode).getTel()));					        
			owner.activity.startActivity(intent);
		}
	}
