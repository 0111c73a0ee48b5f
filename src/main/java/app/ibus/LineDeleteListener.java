package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

class LineDeleteListener implements DialogInterface.OnClickListener {
	final MainItemLongClickListener holder;
	private final String lineName;

	LineDeleteListener(MainItemLongClickListener listener, String s) {
		holder = listener;
		lineName = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean deleted = holder.fragmentMain.deleteHistory(1, lineName);			
		if (deleted) {
			Toast.makeText(holder.fragmentMain.getActivity(),lineName + "已删除!", Toast.LENGTH_SHORT).show();
			holder.fragmentMain.bindLists();
			holder.fragmentMain.changeAdapter.notifyDataSetChanged();
		}
	}
}
