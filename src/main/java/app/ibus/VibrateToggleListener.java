/*
 * Reacts to the vibration switch. The state is copied to owner.vibratorToggle and saved as
 * "Vibrate" in the "awzbus" preferences with a blocking commit. Turning the switch on gives a 500
 * ms test vibration.
 */
package app.ibus;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class VibrateToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SetAlarm owner;

    VibrateToggleListener(SetAlarm owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.vibratorToggle.setChecked(isChecked);
        SharedPreferences.Editor editor = owner.getSharedPreferences("awzbus", Context.MODE_PRIVATE).edit();
        editor.putBoolean("Vibrate", isChecked);
        editor.commit();
        if (isChecked) {
            VibratorHelper.vibrate(owner, 500);
        }
    }
}
