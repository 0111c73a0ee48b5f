/*
 * Deletes one "from->to" history entry when the delete dialog is confirmed, then reloads the main
 * fragment's lists.
 */
package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

class ChangeRouteDeleteListener implements DialogInterface.OnClickListener {
	final MainItemLongClickListener holder;
	private final String route;

	ChangeRouteDeleteListener(MainItemLongClickListener listener, String s) {
		holder = listener;
		route = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The entry is matched by type 1 and the route text.
		boolean deleted = holder.fragmentMain.deleteHistory(1, route);			
		// If the delete fails, nothing is shown and the lists stay as they were.
		if (deleted) {
			Toast.makeText(holder.fragmentMain.getActivity(),route + "已删除!", Toast.LENGTH_SHORT).show();
			holder.fragmentMain.bindLists();
			holder.fragmentMain.changeAdapter.notifyDataSetChanged();
		}
	}
}
