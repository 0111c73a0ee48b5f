/*
 * Finishes the host activity, then System.exit(0) ends the whole process, not just this screen.
 */
package app.ibus;

import android.view.View;

//退出系统
class ExitClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	ExitClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		settingFragment.getActivity().finish();
		System.exit(0);

	}
}
