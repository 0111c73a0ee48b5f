/*
 * Marks the new-version item as seen and clears its badge, then runs check_ver to look for an
 * update.
 */
package app.ibus;

import android.view.View;

// 版本更新检测
class NewVerClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	NewVerClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		settingFragment.saveKnowMsg(settingFragment.newVer, "NewVer");
		// Skipping the decrement when the badge is hidden keeps unreadCount from going down twice.
		if (settingFragment.textNewVer.isShown()) {
			settingFragment.unreadCount--;
			settingFragment.recordMainMessage();
			settingFragment.textNewVer.setVisibility(View.INVISIBLE);

		}

		settingFragment.check_ver();

	}
}
