/*
 * Confirm handler for station deletion. It removes the entry from the fragment's history and, only
 * when that succeeds, shows a toast and refreshes the station list.
 */
package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

class StationDeleteListener implements DialogInterface.OnClickListener {
	final StationLongPressListener parent;
	private final String stationName;
	StationDeleteListener(StationLongPressListener listener,
			String s) {
		parent = listener;
		stationName = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean deleted = parent.fragment.deleteHistory(3, stationName);
		// On failure nothing is shown.
		if (deleted) {
			Toast.makeText(parent.fragment.getActivity(),stationName + "已删除!", Toast.LENGTH_SHORT).show();
			parent.fragment.bindLists();			
			parent.fragment.stationAdapter.notifyDataSetChanged();
		}
	}
}
