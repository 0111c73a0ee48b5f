package app.ibus;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a toast for a request thread: run through runOnUiThread, the toast is made on the main
 * thread, since a thread without a looper can't make one.
 */
class UiThreadToast implements Runnable {
	private final Activity activity;
	private final String text;

	UiThreadToast(Activity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	/**
	 * Calling run() directly on a request thread skips runOnUiThread and loses the main-thread
	 * guarantee.
	 */
	@Override
	public void run() {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
