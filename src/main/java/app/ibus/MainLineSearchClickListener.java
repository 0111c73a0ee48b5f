/*
 * Handles the line search button by opening BusLine with the typed line under the LINE extra.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * 线路查询按钮单击事件
 *
 */
class MainLineSearchClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainLineSearchClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {
		Log.i("edt_line", fragmentMain.lineInput.getText().toString());

		// An empty input does nothing.
		if (!("".equals(fragmentMain.lineInput.getText().toString()))) {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_SINGLE_TOP reuses a BusLine already at the top of the task instead of
			// stacking a second one. That instance then gets the intent through onNewIntent.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(fragmentMain.getActivity(),
					BusLine.class);

			Bundle bundle = new Bundle();
			bundle.putString("LINE", fragmentMain.lineInput.getText().toString());

			intent.putExtras(bundle);
			fragmentMain.startActivity(intent);
		}
	}
}
