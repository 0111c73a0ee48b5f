/*
 * Dialog button listener whose onClick is empty, so pressing the button changes nothing beyond the
 * dialog closing itself.
 */
package app.ibus;

import android.content.DialogInterface;

//点击后不做任何操作
class NoOpDialogListener implements DialogInterface.OnClickListener {
	final Fragment_setting settingFragment;

	NoOpDialogListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {

	}
}
