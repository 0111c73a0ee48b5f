/*
 * Handles the confirm button of the stop-count dialog. It reads the rating bar as a whole number
 * and stores it under "AlarmStopNo" in the "awzbus" preferences with a blocking commit. The same
 * number is then shown on the owner's stop-count label and in a toast.
 */
package app.ibus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RatingBar;
import android.widget.Toast;

class AlarmStopNoDialogListener implements DialogInterface.OnClickListener {
    private final RatingBar ratingBar;
    private final SetAlarm owner;

    AlarmStopNoDialogListener(SetAlarm owner, RatingBar ratingBar) {
        this.owner = owner;
        this.ratingBar = ratingBar;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The float rating is truncated, so 2.5 stars becomes 2 stops.
        int rating = (int) ratingBar.getRating();
        SharedPreferences.Editor editor = owner.getSharedPreferences("awzbus", Context.MODE_PRIVATE).edit();
        editor.putInt("AlarmStopNo", rating);
        editor.commit();
        owner.stopCountView.setText("提前" + rating + "站");
        Toast.makeText(owner, "已经设置为提前" + rating + "站提醒", Toast.LENGTH_SHORT).show();
    }
}
