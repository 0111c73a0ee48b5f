/*
 * Handles a tap on a station history row. It puts the name into the fragment's station input and
 * opens SearchStationBusList with it under the STATION key.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class StationClickListener implements AdapterView.OnItemClickListener {
	final Fragment_main fragment;
	StationClickListener(Fragment_main fragment_main) {
		fragment = fragment_main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, 
			int position, long id) {
		String stationName = (String) ((TextView)v.findViewById(R.id.tvData)).getText();
		Log.i("Stationclick", stationName);
		// An empty name, as in a blank row, skips both the input update and the navigation.
		if ("".equals(stationName))
		{
			;
		}
		else
		{
			fragment.stationInput.setText(stationName);
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(),SearchStationBusList.class);
			Bundle bundle = new Bundle();
			bundle.putString("STATION", stationName);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
