/*
 * Vibrates the device once, for the given number of milliseconds, through the system vibrator
 * service; the app needs the VIBRATE permission.
 */
package app.ibus;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
