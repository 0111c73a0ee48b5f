/*
 * Reacts to a tap on a route history row. It splits the row text into start and destination, fills
 * the fragment's two inputs and opens SearchChgBusList with both names.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ChangeRouteClickListener implements AdapterView.OnItemClickListener {
	final Fragment_main fragment;
	ChangeRouteClickListener(Fragment_main fragment_main) {
		fragment = fragment_main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, 
			int position, long id) {
		String route = (String) ((TextView)v.findViewById(R.id.tvData)).getText();
		Log.i("change",route);
		// history entries have the form "from->to"
		String stopFrom = route.substring(0,route.indexOf("->"));
		String stopTo  = route.substring(route.indexOf("->")+"->".length(),route.length());

		// If either side is empty, as with "->B", the screen is left unchanged.
		if ("".equals(stopFrom)||"".equals(stopTo))
		{
			;
		}
		else
		{
			fragment.changeStartInput.setText(stopFrom);
			fragment.changeStopInput.setText(stopTo);
			Log.i("stopFrom:" + stopFrom, "stopTo:" + stopTo);
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), SearchChgBusList.class);
			Bundle bundle = new Bundle();
			bundle.putString("STOPFROM", stopFrom);
			bundle.putString("STOPTO", stopTo);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
