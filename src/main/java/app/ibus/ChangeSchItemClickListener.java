/*
 * Row-click handler for ChangeSchListView. It copies the row's tvData text into the static
 * searchBox and opens BusLine with it under "LINE" unless the text is empty. The list screen
 * closes either way.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class ChangeSchItemClickListener implements AdapterView.OnItemClickListener {
	final ChangeSchListView listView;
	ChangeSchItemClickListener(ChangeSchListView sListView)
	{
		listView = sListView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Each row must contain a tvData TextView, or this line throws.
		String sData = (String)((TextView) view.findViewById(R.id.tvData)).getText();
		ChangeSchListView.searchBox.setText(sData);
		if(!"".equals(sData)){
			//直接查询对应路线
			Intent SearchIntent = new Intent();
			SearchIntent.setClass(listView, BusLine.class);
			Bundle bd=new Bundle();
			bd.putString("LINE", sData);
			SearchIntent.putExtras(bd);
    		listView.startActivity(SearchIntent);
		}
		listView.finish();
	}
}
