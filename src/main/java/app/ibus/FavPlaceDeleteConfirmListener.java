/*
 * Confirm-button listener for the dialog raised by FavPlaceItemLongClickListener. It asks the
 * fragment to delete the stored row text with type 3, and only on success shows a toast, reloads
 * the lists and refreshes changeAdapter.
 */
package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

//删除确认框的确定按钮监听器
class FavPlaceDeleteConfirmListener implements
	android.content.DialogInterface.OnClickListener {
	final FavPlaceItemLongClickListener longClickListener;
	private final String data;

	FavPlaceDeleteConfirmListener(FavPlaceItemLongClickListener longClickListener, String data) {
	 this.longClickListener = longClickListener;
	 this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (longClickListener.fragment.deleteFav(3,data)) {
			Toast.makeText(longClickListener.fragment.getActivity(),data+"已删除!", Toast.LENGTH_SHORT)
					.show();
			longClickListener.fragment.initLists();
			longClickListener.fragment.changeAdapter.notifyDataSetChanged();
		}
	}	
};
