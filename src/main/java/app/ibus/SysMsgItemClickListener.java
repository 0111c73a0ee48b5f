/*
 * Opens Sys_Msg for a notice picked from a list dialog, passing the notice's id, title, sender,
 * text and date in a bundle.
 */
package app.ibus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class SysMsgItemClickListener implements DialogInterface.OnClickListener {
	final Fragment_more fragment;
	private final CharSequence[] items;

	SysMsgItemClickListener(Fragment_more fragment_more,
			CharSequence[] sequences) {
		fragment = fragment_more;
		items = sequences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty item is only logged and opens nothing.
		if (items[which].equals("")) {
			Log.i("onClickdialog", "item:" + which + " NULL");
		} else {
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), Sys_Msg.class);
			Bundle bundle = new Bundle();
			// which indexes notices directly, so items must list the notices in the same order.
			bundle.putString("ID", fragment.notices.get(which).getId());
			bundle.putString("Title", fragment.notices.get(which).getTitle());
			bundle.putString("From", fragment.notices.get(which).getFrom());
			bundle.putString("Msg", fragment.notices.get(which).getMsg());
			bundle.putString("MsgDate", fragment.notices.get(which).getMsgDate());
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
