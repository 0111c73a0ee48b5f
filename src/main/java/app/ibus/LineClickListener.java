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
		String temp = (String) ((TextView)v.findViewById(R.id.tvData)).getText();
		if ("".equals(temp))
		{
			;
		}
		else
		{
			fragment.lineInput.setText(temp);
			Log.i("Line click", temp);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(fragment.getActivity(), BusLine.class);
			Bundle bundle = new Bundle();
			bundle.putString("LINE", temp);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
	}
}
