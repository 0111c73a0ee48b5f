/*
 * Opens the Help screen on click through an explicit intent built from the settings fragment's
 * host activity and started by the fragment.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

//帮助
class HelpClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	HelpClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), Help.class);
		settingFragment.startActivity(intent);

	}
}
