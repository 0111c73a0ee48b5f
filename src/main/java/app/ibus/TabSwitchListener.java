/*
 * Switches the fragment's pager to a fixed page, first setting userDragging on the fragment.
 */
package app.ibus;

import android.view.View;

class TabSwitchListener implements View.OnClickListener {
	final Fragment_main_Copy fragment;
	private int pageIndex = 0;
	public TabSwitchListener(Fragment_main_Copy copy,int index) {
		fragment = copy;
		pageIndex = index;
	}

	@Override
	public void onClick(View v) {
		fragment.userDragging = true;
		fragment.pager.setCurrentItem(pageIndex);
	}
}
