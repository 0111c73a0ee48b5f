/*
 * Opens the Sys_Setting screen on click through an explicit intent built from the settings
 * fragment's host activity and started by the fragment.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

//系统设置参数
class SettingClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	SettingClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		// 点击[系统设置]
		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), Sys_Setting.class);
		settingFragment.startActivity(intent);

	}
}
