/*
 * Opens the Pays screen after marking the payment item as seen and hiding its unread badge.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

// 缴费记录
class PayClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	PayClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		settingFragment.saveKnowMsg(settingFragment.newPay, "NewPay");
		// unreadCount drops only while the badge is visible, so a second click does not lower it
		// again before recordMainMessage is called.
		if (settingFragment.textNewPay.isShown()) {
			settingFragment.unreadCount--;
			settingFragment.recordMainMessage();
			settingFragment.textNewPay.setVisibility(View.INVISIBLE);

		}

		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), Pays.class);
		settingFragment.startActivity(intent);

	}
}
