/*
 * Handles a pick from the bus-number list dialog. A real entry stores it as the activity's
 * busNumber and turns alarmDown and the down-notice toggle on; an empty entry clears busNumber and
 * turns both off.
 */
package app.ibus;

import android.content.DialogInterface;
import android.util.Log;

class BusNoSelectListener implements DialogInterface.OnClickListener {
	final BusStartToggleListener owner;
	private final CharSequence[] items;

	BusNoSelectListener(BusStartToggleListener owner, CharSequence[] items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {

		// An empty label means no bus was chosen. Both branches set busNumber and alarmDown first
		// and then call startNetService.
		if (items[item].equals("")) {
			owner.activity.busNumber = "";
			Log.i("onClickdialog", "item:" + item + " NULL");
			owner.activity.alarmDown = false;
			owner.activity.downNoticeToggle.setChecked(false);
			owner.activity.startNetService();

		} else {
			owner.activity.busNumber = (String) items[item];
			Log.i("onClickdialog", "BUSNO:" + owner.activity.busNumber);
			owner.activity.alarmDown = true;
			owner.activity.downNoticeToggle.setChecked(owner.activity.alarmDown);
			owner.activity.startNetService();
		}

	}
}
