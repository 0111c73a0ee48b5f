/*
 * Opens StationSchListView after storing the fragment's station input and search button in its
 * static fields.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class StationSchListener implements View.OnClickListener {
	final Fragment_main_Copy_DB fragment;

	StationSchListener(Fragment_main_Copy_DB fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), StationSchListView.class);
		// These fields are set before startActivity so the new screen can reach both views once it
		// starts.
		StationSchListView.searchEditStatic = fragment.stationInput;
		StationSchListView.searchButtonStatic = fragment.stationSchButton;
		fragment.startActivity(intent);
	}
}
