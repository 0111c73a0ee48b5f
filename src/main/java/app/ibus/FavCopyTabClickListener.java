/*
 * Tab click listener that raises isDragging on the Fragment_fav_Copy and then moves its pager to
 * the page index fixed at construction.
 */
package app.ibus;

import android.view.View;

/**
 * 常用TAB页，单击事件监听
 * 
 */
class FavCopyTabClickListener implements View.OnClickListener {
	private int pageIndex = 0;
	final Fragment_fav_Copy fragmentCopy;

	public FavCopyTabClickListener(Fragment_fav_Copy fragmentCopy, int i) {
		this.fragmentCopy = fragmentCopy;
		pageIndex = i;
	}

	@Override
	public void onClick(View v) {
		fragmentCopy.isDragging = true;
		fragmentCopy.pager.setCurrentItem(pageIndex);
	}
}
