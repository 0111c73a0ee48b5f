/*
 * Opens the HeZuo screen on click through an explicit intent built from the settings fragment's
 * host activity and started by the fragment.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

//合作伙伴
class CooperationClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	CooperationClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), HeZuo.class);
		settingFragment.startActivity(intent);

	}
}
