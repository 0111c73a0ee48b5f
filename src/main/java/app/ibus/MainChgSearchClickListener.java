/*
 * Handles the transfer tab's search button by reading the start and end inputs and opening
 * SearchChgBusList with them as the STOPFROM and STOPTO extras.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * 换乘TAB查询按钮点击事件监听
 *
 */
class MainChgSearchClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainChgSearchClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {
		String stopFrom = fragmentMain.changeStartInput.getText().toString();
		String stopTo = fragmentMain.changeStopInput.getText().toString();

		// Both fields must be non-empty. If either one is blank, the click does nothing and gives
		// no message.
		if (!("".equals(stopFrom)) && !("".equals(stopTo))) {
			Log.i("btn_change",
					fragmentMain.changeStartInput.getText().toString());

			Intent intent = new Intent();
			intent.setClass(fragmentMain.getActivity(),
					SearchChgBusList.class);

			Bundle bundle = new Bundle();
			bundle.putString("STOPFROM", stopFrom);
			bundle.putString("STOPTO", stopTo);

			intent.putExtras(bundle);
			fragmentMain.startActivity(intent);
		}
	}
}
