/*
 * Opens StationChgSchListView for the end field. It first stores changeStopInput in the static
 * sharedSearchInput, which is set before startActivity so the new screen finds it.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

/**
 * 换乘TAB中终点输入框，单击事件监听，进入站点搜索页
 *
 */
class MainToStationClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainToStationClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragmentMain.getActivity(),
				StationChgSchListView.class);

		StationChgSchListView.sharedSearchInput = fragmentMain.changeStopInput;
		fragmentMain.startActivity(intent);
	}
}
