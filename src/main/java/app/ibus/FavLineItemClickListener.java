/*
 * Opens BusLine for a tapped favourite line row, passing the row text as the LINE extra. This is
 * the same key that MainLineSearchClickListener uses.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 常用线路列表单击事件监听
 * 
 */
class FavLineItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_fav fragment;

	FavLineItemClickListener(Fragment_fav fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		TextView tv = (TextView) view.findViewById(R.id.tvData);
		String data = (String) tv.getText();
		// Empty rows are ignored, so BusLine is never opened without a line name.
		if (!("".equals(data))) {
			Log.i("Line click", data);
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(),
					BusLine.class);

			Bundle bundle = new Bundle();
			bundle.putString("LINE", data);

			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
