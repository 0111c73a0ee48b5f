/*
 * Click listener that passes the click on to the settings fragment's user_info method.
 */
package app.ibus;

import android.view.View;

// 登录账号信息
class UserInfoClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	UserInfoClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {
		settingFragment.user_info();

	}
}
