/*
 * Accepting the update offer sets Loading.updating to true and starts the download through
 * downloadUpdate.
 */
package app.ibus;

import android.content.DialogInterface;
import android.util.Log;

class LoadingUpdateClick implements
		android.content.DialogInterface.OnClickListener {
	final Loading loading;

	LoadingUpdateClick(Loading loading) {
		this.loading = loading;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		loading.updating = true;
		Log.i(loading.tag, "下载apk,更新");
		loading.downloadUpdate();
	}
}
