/*
 * Opens StationChgSchListView for the start field. It first stores changeStartInput in the static
 * sharedSearchInput, which is set before startActivity so the new screen finds it.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

/**
 * 换乘TAB中第一个输入框（起点），单击事件监听，进入站点搜索页
 *
 */
class MainFromStationClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainFromStationClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragmentMain.getActivity(),
				StationChgSchListView.class);

		StationChgSchListView.sharedSearchInput = fragmentMain.changeStartInput;
		fragmentMain.startActivity(intent);
	}
}
