/*
 * Opens Sys_Msg for a notice picked from a list dialog, copying that notice's id, title, source,
 * text and date into the intent's extras.
 */
package app.ibus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class MsgItemClickListener implements DialogInterface.OnClickListener {
	final Fragment_setting settingFragment;
	private final CharSequence[] items;

	MsgItemClickListener(Fragment_setting settingFragment, CharSequence[] items) {
		this.settingFragment = settingFragment;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {

		// An empty label is treated as no notice; it is only logged and nothing opens.
		if (items[item].equals("")) {

			Log.i("onClickdialog", "item:" + item + " NULL");

		} else {

			Intent intent = new Intent();
			intent.setClass(settingFragment.getActivity(), Sys_Msg.class);
			Bundle bundle = new Bundle();
			// The clicked position indexes notices directly, so the dialog's items must be in the
			// same order as settingFragment.notices. Each field is read through a cast to
			// NewsItem.
			bundle.putString("ID", ((NewsItem) settingFragment.notices.get(item))
					.getId());
			bundle.putString(
					"Title",
					((NewsItem) settingFragment.notices.get(item)).getTitle());
			bundle.putString("From", ((NewsItem) settingFragment.notices.get(item))
					.getFrom());
			bundle.putString("Msg", ((NewsItem) settingFragment.notices.get(item))
					.getMsg());
			bundle.putString("MsgDate",
					((NewsItem) settingFragment.notices.get(item)).getMsgDate());

			intent.putExtras(bundle);
			settingFragment.startActivity(intent);

		}

	}
}
