/*
 * Opens the owner's stop-count dialog when the view it is attached to is clicked; it has no logic
 * of its own.
 */
package app.ibus;

import android.view.View;

class StopCountClickListener implements View.OnClickListener {
    private final SetAlarm owner;

    StopCountClickListener(SetAlarm owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.showStopCountDialog();
    }
}
