/*
 * Handles a tap on a line history row. It copies the line name into the fragment's line input and
 * opens BusLine with it under the LINE key; empty rows are ignored.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class LineClickListener implements AdapterView.OnItemClickListener {
	final Fragment_main fragment;
	LineClickListener(Fragment_main fragment_main) {
		fragment = fragment_main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, 
			int position, long id) {
		String lineName = (String) ((TextView)v.findViewById(R.id.tvData)).getText();
		if ("".equals(lineName))
		{
			;
		}
		else
		{
			fragment.lineInput.setText(lineName);
			Log.i("Line click", lineName);
			Intent intent = new Intent();
			// SINGLE_TOP reuses a BusLine already at the top of the stack instead of stacking a
			// second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(fragment.getActivity(), BusLine.class);
			Bundle bundle = new Bundle();
			bundle.putString("LINE", lineName);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
