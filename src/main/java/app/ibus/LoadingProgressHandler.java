/*
 * For any message, copies Loading.progress into the percent label as text, for example 42 becomes
 * "42%".
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;

class LoadingProgressHandler extends Handler {
	final Loading loading;

	LoadingProgressHandler(Loading loading) {
		super();
		this.loading = loading;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		loading.percentText.setText(loading.progress + "%");
	}
}
