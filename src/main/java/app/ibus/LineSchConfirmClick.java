/*
 * Handles the confirm button on the line search screen. It picks a line name and writes it into
 * the static lineInput field. When the name is not empty it opens BusLine with the name under the
 * "LINE" key, and in every case it closes the search screen.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

// 确定按钮点击
class LineSchConfirmClick implements View.OnClickListener {
	final LineSchListView activity;

	LineSchConfirmClick(LineSchListView activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// 读取选中的线路
		TextView tv = (TextView) activity.findViewById(R.id.tvData);
		String lineName = null;
		if (tv != null) {
			lineName = (String) tv.getText();
		}
		if (lineName == null || "".equals(lineName)) {
			lineName = activity.searchEdit.getText().toString();
		}
		if (lineName == null || "".equals(lineName)) {
			lineName = "";
		}

		// 传送查询结果
		LineSchListView.lineInput.setText(lineName);
		if (!"".equals(lineName)) {
			Intent intent = new Intent();
			intent.setClass(activity, BusLine.class);
			Bundle b = new Bundle();
			b.putString("LINE", lineName);
			intent.putExtras(b);
			activity.startActivity(intent);
		}
		activity.finish();
	}

}
