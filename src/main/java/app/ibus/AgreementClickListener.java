/*
 * Opens the XieYi screen on click through an explicit intent built against the settings fragment's
 * host activity and started by the fragment.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

//用户隐私与协议
class AgreementClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	AgreementClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), XieYi.class);
		settingFragment.startActivity(intent);

	}
}
