package app.ibus;

import android.view.View;

class SetAlarmClickListener2 implements View.OnClickListener {
    private final SetAlarm owner;

    SetAlarmClickListener2(SetAlarm owner) {
        this.owner = owner;
    }

    /**
     * Opens the dialog for choosing how many stops ahead to alert.
     */
    public void onClick(View view) {
        owner.showStopCountDialog();
    }
}
