/*
 * Tab click listener that moves the Fragment_fav pager to the page index fixed at construction.
 */
package app.ibus;

import android.view.View;

/**
 * 	TAB点击事件监听
 *
 */
class FavTabClickListener implements View.OnClickListener {
	private int pageIndex = 0;
	final Fragment_fav fragment;

	public FavTabClickListener(Fragment_fav fragment, int i) {
		this.fragment = fragment;
		pageIndex = i;
	}

	@Override
	public void onClick(View v) {
		fragment.pager.setCurrentItem(pageIndex);
	}
}
