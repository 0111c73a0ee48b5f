/*
 * Opens SearchStationBusList for a tapped favourite station row, passing the row text as the
 * STATION extra.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * 常用站点列表单击事件监听
 * 
 */
class FavStationItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_fav fragment;

	FavStationItemClickListener(Fragment_fav fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		TextView tv = (TextView) view.findViewById(R.id.tvData);
		String data = (String) tv.getText();
		Log.i("Stationclick", data);

		// The row text is logged first. Empty rows open nothing, so the search screen never gets
		// an empty station name.
		if (!("".equals(data))) {
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(),
					SearchStationBusList.class);

			Bundle bundle = new Bundle();
			bundle.putString("STATION", data);

			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
