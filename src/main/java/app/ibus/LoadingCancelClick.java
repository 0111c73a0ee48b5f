/*
 * Declining the update offer clears the updating flag and moves Loading on to its next screen.
 */
package app.ibus;

import android.content.DialogInterface;

class LoadingCancelClick implements
		android.content.DialogInterface.OnClickListener {
	final Loading loading;

	LoadingCancelClick(Loading loading) {
		this.loading = loading;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		loading.updating = false;
		loading.goToNextScreen();
	}
}
