/*
 * Switches the fragment's pager to the tab index given at construction when its button is tapped.
 */
package app.ibus;

import android.util.Log;
import android.view.View;

class TabButtonListener implements View.OnClickListener {
	final Fragment_main_Copy_DB fragment;

	private int tabIndex = 0;

	public TabButtonListener(Fragment_main_Copy_DB fragment, int index) {
		this.fragment = fragment;
		tabIndex = index;
	}

	@Override
	public void onClick(View v) {
		fragment.pager.setCurrentItem(tabIndex);
		Log.i("chkbtn", tabIndex + "click");
	}
}
