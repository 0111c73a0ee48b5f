/*
 * Opens the transfer search screen for a tapped favourite transfer row by splitting the row text
 * into a start stop and an end stop.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 常用换乘方案列表单击事件监听
 * 
 */
class FavChgItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_fav fragment;

	FavChgItemClickListener(Fragment_fav fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		TextView tv = (TextView) view.findViewById(R.id.tvData);
		String data = (String) tv.getText();
		Log.i("change", data);
		// Text before the first "->" is the start stop, so "A->B" gives "A". The row text must
		// contain "->", or indexOf returns -1 here.
		String stopFrom = data.substring(0, data.indexOf("->"));
		// Everything after the first "->" is the end stop, so "A->B" gives "B" and "A->B->C" gives
		// "B->C".
		String stopTo = data.substring((data.indexOf("->") + "->".length()),
				data.length());

		// A row such as "->B" has an empty side, and nothing is opened.
		if (!("".equals(stopFrom)) && !("".equals(stopTo))) {
			Log.i("stopFrom:" + stopFrom, "stopTo:" + stopTo);

			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(),
					SearchChgBusList.class);

			Bundle bundle = new Bundle();
			// The stops travel under the same STOPFROM and STOPTO keys that
			// MainChgSearchClickListener uses.
			bundle.putString("STOPFROM", stopFrom);
			bundle.putString("STOPTO", stopTo);

			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
