/*
 * Positive-button handler for the update prompt: it logs the choice and starts the fragment's
 * update download.
 */
package app.ibus;

import android.content.DialogInterface;
import android.util.Log;

class UpdateConfirmListener implements
		DialogInterface.OnClickListener {
	final Fragment_more fragment;

	UpdateConfirmListener(
			Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.i(fragment.className, "下载apk,更新");
		fragment.downloadUpdate();
	}
}
