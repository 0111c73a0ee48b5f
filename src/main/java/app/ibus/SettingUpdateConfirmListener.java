/*
 * Confirm button of the upgrade dialog: logs the choice and calls downloadUpdate on the settings
 * fragment to fetch the new version.
 */
package app.ibus;

import android.content.DialogInterface;
import android.util.Log;

//升级确认对话框上的“升级”按钮事件监听器 
	class SettingUpdateConfirmListener implements DialogInterface.OnClickListener {
		final Fragment_setting settingFragment;

		SettingUpdateConfirmListener(Fragment_setting settingFragment) {
			this.settingFragment = settingFragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			Log.i(settingFragment.className, "下载apk,更新");
			settingFragment.downloadUpdate();
		}

	}
