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
		String temp = (String) ((TextView)v.findViewById(R.id.tvData)).getText();
		Log.i("change",temp);
		// history entries have the form "from->to"
		String tempstopfrom = temp.substring(0,temp.indexOf("->"));
		String tempstopto  = temp.substring(temp.indexOf("->")+"->".length(),temp.length());

		if ("".equals(tempstopfrom)||"".equals(tempstopto))
		{
			;
		}
		else
		{
			fragment.changeStartInput.setText(tempstopfrom);
			fragment.changeStopInput.setText(tempstopto);
			Log.i("stopFrom:" + tempstopfrom, "stopTo:" + tempstopto);
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), SearchChgBusList.class);
			Bundle bundle = new Bundle();
			bundle.putString("STOPFROM", tempstopfrom);
			bundle.putString("STOPTO", tempstopto);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
