package app.ibus;

import android.content.Intent;
import android.view.View;

//系统闹钟提醒功能
class SetAlarmClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	SetAlarmClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		// Launches SetAlarm from the hosting activity, so the fragment must be attached when
		// clicked.
		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), SetAlarm.class);
		settingFragment.startActivity(intent);
	
	}
}
