/*
 * Handles a tap on a stop row by opening BusLine for the line in the fragment's line input. The
 * tapped stop name goes along under STOP, so the line screen receives both.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class StationItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_main_Copy_DB fragment;

	StationItemClickListener(Fragment_main_Copy_DB fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		String stopName = (String) ((TextView) v.findViewById(R.id.tvData))
				.getText();
		// The log shows the station input, not the tapped stop name.
		Log.i("edit_station", fragment.stationInput.getText().toString());
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), BusLine.class);
		Bundle bundle = new Bundle();
		bundle.putString("LINE", fragment.lineInput.getText().toString());
		bundle.putString("STOP", stopName);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
}
