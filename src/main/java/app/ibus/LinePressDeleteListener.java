/*
 * Confirm handler for line deletion. It asks the fragment to remove the history entry and, only on
 * success, shows a toast and refreshes the line list.
 */
package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

class LinePressDeleteListener implements DialogInterface.OnClickListener {
	final LineLongPressListener parent;
	private final String lineName;
	LinePressDeleteListener(LineLongPressListener listener,
			String s) {
		parent = listener;
		lineName = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean deleted = parent.fragment.deleteHistory(2, lineName);
			
		// A false result gives no feedback at all.
		if (deleted) {
			Toast.makeText(parent.fragment.getActivity(),lineName + "已删除!", Toast.LENGTH_SHORT).show();
			parent.fragment.bindLists();
			
			parent.fragment.lineAdapter.notifyDataSetChanged();
		}
	}
}
