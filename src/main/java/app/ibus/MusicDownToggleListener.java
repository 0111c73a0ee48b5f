/*
 * Reacts to the down-direction sound switch. The checked state is copied to owner.musicDownToggle
 * and saved as "MusicDOWN" with a blocking commit. Turning the switch on shows a volume hint and
 * previews the "DOWN" alarm; turning it off stops the player.
 */
package app.ibus;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.Toast;

class MusicDownToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final SetAlarm owner;

    MusicDownToggleListener(SetAlarm owner) {
        this.owner = owner;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.musicDownToggle.setChecked(isChecked);
        SharedPreferences.Editor editor = owner.getSharedPreferences("awzbus", Context.MODE_PRIVATE).edit();
        editor.putBoolean("MusicDOWN", isChecked);
        editor.commit();
        if (isChecked) {
            Toast.makeText(owner, "请按住音量上下键调整媒体音量，否则可能听不到提示音", Toast.LENGTH_SHORT).show();
            owner.playAlarm("DOWN");
        } else if (owner.player != null && owner.player.isPlaying()) {
            owner.player.stop();
            owner.player = null;
        }
    }
}
