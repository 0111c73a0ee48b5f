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

		if (items[item].equals("")) {
			owner.activity.busNo = "";
			Log.i("onClickdialog", "item:" + item + " NULL");
			owner.activity.hasBusNo = false;
			owner.activity.checkBox.setChecked(false);
			owner.activity.refresh();

		} else {
			owner.activity.busNo = (String) items[item];
			Log.i("onClickdialog", "BUSNO:" + owner.activity.busNo);
			owner.activity.hasBusNo = true;
			owner.activity.checkBox.setChecked(owner.activity.hasBusNo);
			owner.activity.refresh();
		}

	}
}
