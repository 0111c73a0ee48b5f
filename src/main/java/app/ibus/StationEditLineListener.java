/*
 * Opens BusLine for the line name currently in the fragment's line input, passed under the LINE
 * key. Empty input is passed on as it is.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

class StationEditLineListener implements View.OnClickListener {
	final Fragment_main_Copy_DB fragment;

	StationEditLineListener(Fragment_main_Copy_DB fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Log.i("edt_line", fragment.lineInput.getText().toString());

		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), BusLine.class);
		Bundle bundle = new Bundle();
		bundle.putString("LINE", fragment.lineInput.getText().toString());
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}

}
