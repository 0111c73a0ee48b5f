/*
 * Opens BusLine for the line name currently typed in the TextView given at construction, passing
 * it under the LINE key; empty text is passed on unchecked.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

class LineEditOpenListener implements View.OnClickListener{
	final Fragment_main_Copy fragment;
	private final TextView editView;
	LineEditOpenListener(Fragment_main_Copy copy,TextView view){
		fragment = copy;
		editView = view;
	}
	@Override
	public void onClick(View v) {
		String lineName = editView.getText().toString();
		Log.i("edt_line", lineName);
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), BusLine.class);
		Bundle bundle=new Bundle();
		bundle.putString("LINE", lineName);
		intent.putExtras(bundle);
		fragment.startActivity(intent);
	}
	
}
