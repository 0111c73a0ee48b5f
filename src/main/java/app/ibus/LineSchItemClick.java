/*
 * Opens BusLine for the tapped row of the line list, passing the row's tvData text under "LINE".
 * The search screen closes either way.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

// 车线列表点击事件
class LineSchItemClick implements AdapterView.OnItemClickListener {
	final LineSchListView activity;

	LineSchItemClick(LineSchListView activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView itemTitle = (TextView) view.findViewById(R.id.tvData);
		// The cast expects the row's text to be a String. An empty title still updates lineInput
		// but starts no screen.
		String title = (String) itemTitle.getText();
		LineSchListView.lineInput.setText(title);

		if (!"".equals(title)) {
			Intent intent = new Intent();
			intent.setClass(activity, BusLine.class);
			Bundle b = new Bundle();
			b.putString("LINE", title);
			intent.putExtras(b);
			activity.startActivity(intent);

		}
		activity.finish();
	}

}
