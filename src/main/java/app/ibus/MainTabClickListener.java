/*
 * Tab click listener that moves the Fragment_main pager to the page index fixed at construction,
 * then logs that index.
 */
package app.ibus;

import android.util.Log;
import android.view.View;

/**
 * 滑动TAB页单击事件监听,点击之后跳转到相应的页面
 * 
 */
class MainTabClickListener implements View.OnClickListener {
	private int pageIndex = 0;
	final Fragment_main fragmentMain;

	public MainTabClickListener(Fragment_main fragmentMain, int index) {
		this.fragmentMain = fragmentMain;
		pageIndex = index;
	}

	@Override
	public void onClick(View v) {
		fragmentMain.pager.setCurrentItem(pageIndex);
		Log.i("chkbtn", pageIndex + "click");
	}
}
