/*
 * Opens the About screen on click through an explicit intent built from the settings fragment's
 * host activity and started by the fragment.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

// 关于系统
class AboutClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	AboutClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), About.class);
		settingFragment.startActivity(intent);

	}
}
