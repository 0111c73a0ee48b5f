/*
 * Opens LineSchListView from the line input. The input is logged, then stored in the static
 * LineSchListView.lineInput before startActivity, so the new screen can reach the same EditText.
 */
package app.ibus;

import android.content.Intent;
import android.util.Log;
import android.view.View;

/**
 * 线路输入框单击事件监听，进入线路搜索页
 *
 */
class MainLineEditClickListener implements View.OnClickListener {
	final Fragment_main fragmentMain;

	MainLineEditClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public void onClick(View v) {
		Log.i("edit_line click", fragmentMain.lineInput.getText().toString());

		Intent intent = new Intent(fragmentMain.getActivity(),
				LineSchListView.class);
		LineSchListView.lineInput = fragmentMain.lineInput;
		fragmentMain.startActivity(intent);
	}
}
