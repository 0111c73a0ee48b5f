package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

//删除确认框的确定按钮监听器
class FavChgDeleteConfirmListener implements
	android.content.DialogInterface.OnClickListener {
	final FavChgItemLongClickListener longClickListener;
	private final String data;

	FavChgDeleteConfirmListener(FavChgItemLongClickListener longClickListener, String data) {
	 this.longClickListener = longClickListener;
	 this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Type 1 picks the transfer list. The lists are reloaded and the adapter refreshed only
		// when the delete succeeds.
		if (longClickListener.fragment.deleteFav(1,data)) {
			Toast.makeText(longClickListener.fragment.getActivity(),data+"已删除!", Toast.LENGTH_SHORT)
					.show();
			longClickListener.fragment.initLists();
			longClickListener.fragment.changeAdapter.notifyDataSetChanged();
		}
	}	
};
