/*
 * Confirm button of the call dialog opened from the search list: it records on the activity which
 * car is being called and when, then dials that car's number.
 */
package app.taxi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class CallDialogListener implements DialogInterface.OnClickListener {
				final SearchListItemClickListener owner;

				CallDialogListener(SearchListItemClickListener outer, String carNumber, String phoneNumber){
				    super();
				    this.owner = outer;
				    this.carNumber = carNumber;
				    this.phone = phoneNumber;
				}
				/**
				 * Plate and number are fixed when the dialog is built, so the call always uses the
				 * row that was tapped.
				 */
				private final String phone;
				private final String carNumber;
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
											dialog.dismiss();
											// These fields stay on the activity after the call
											// screen takes over; ConfirmDismissListener sets
											// isPhoneCall back to false.
											owner.activity.isPhoneCall = true;
											owner.activity.pauseTime = System.currentTimeMillis();
											owner.activity.carLabel = carNumber;
											owner.activity.carTel = phone;
											Log.i("315startTime", owner.activity.pauseTime + "");
											Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phone));					        
											owner.activity.startActivity(intent);
											
				}
					
		}
