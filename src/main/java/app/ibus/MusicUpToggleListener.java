/*
 * Reacts to the up-direction sound switch. The checked state is copied to owner.musicUpToggle and
 * saved as "MusicUP" with a blocking commit. Turning the switch on shows a volume hint and
 * previews the "UP" alarm; turning it off stops the player.
 */
package app.ibus;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

class MusicUpToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SetAlarm owner;

    MusicUpToggleListener(SetAlarm owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.musicUpToggle.setChecked(isChecked);
        SharedPreferences.Editor editor = owner.getSharedPreferences("awzbus", Context.MODE_PRIVATE).edit();
        editor.putBoolean("MusicUP", isChecked);
        editor.commit();
        if (isChecked) {
            Toast.makeText(owner, "请按住音量上下键调整媒体音量，否则可能听不到提示音", Toast.LENGTH_SHORT).show();
            owner.playAlarm("UP");
        } else if (owner.player != null && owner.player.isPlaying()) {
            owner.player.stop();
            owner.player = null;
        }
    }
}
