package app.ibus;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does (README: the start command): the backend replacement, then the launcher
 * activity Loading from the manifest, following each activity the app starts, and prints what each screen
 * shows up to the first screen that waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Host.backend();
		Activity screen = Host.launch(Loading.class, null);
		while (screen != null) {
			// Runs pending work; its answer tells whether the app started another screen to
			// follow.
			boolean acted = Host.settle();
			System.out.println("== " + screen.getClass().getSimpleName() + ": "
					+ Host.texts(screen.getWindow().getDecorView()));
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   dialog: " + Host.texts(dialog.getWindow().getDecorView()));
			}
			// The latest toast may come from an earlier screen and is printed again.
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
			}
			// The walk ends at the first screen that starts nothing.
			screen = acted ? Host.follow() : null;
		}
		System.out.println("== waits for the user");
	}
}
