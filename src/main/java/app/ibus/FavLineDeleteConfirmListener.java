package app.ibus;

import android.content.DialogInterface;
import android.widget.Toast;

//删除确认框的确定按钮监听器
class FavLineDeleteConfirmListener implements
	android.content.DialogInterface.OnClickListener {
	final FavLineItemLongClickListener longClickListener;
	private final String data;

	FavLineDeleteConfirmListener(FavLineItemLongClickListener longClickListener, String data)
	{
		this.longClickListener = longClickListener;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Type 2 picks the line list. The lists are reloaded and the adapter refreshed only when
		// the delete succeeds.
		if (longClickListener.fragment.deleteFav(2,data)) {
			Toast.makeText(longClickListener.fragment.getActivity(),data+"已删除!", Toast.LENGTH_SHORT)
					.show();
			longClickListener.fragment.initLists();
			longClickListener.fragment.changeAdapter.notifyDataSetChanged();
		}
	}	
};
