/*
 * Cancel button of the bus dialog: closes the dialog, clears alarmDown, unchecks the down-notice
 * toggle to match, then calls startNetService with that state.
 */
package app.ibus;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final BusStartToggleListener owner;

	CancelDialogListener(BusStartToggleListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		owner.activity.alarmDown = false;
		owner.activity.downNoticeToggle.setChecked(false);
		owner.activity.startNetService();

	}
}
