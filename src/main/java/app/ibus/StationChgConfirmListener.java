/*
 * Confirms a station choice. The text comes from the first tvData view in the owner's layout, or
 * from the search field if that is missing or empty. The text is written into the shared static
 * input and the screen is closed.
 */
package app.ibus;

import android.view.View;
import android.widget.TextView;

class StationChgConfirmListener implements View.OnClickListener {
    private final StationChgSchListView owner;

    StationChgConfirmListener(StationChgSchListView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        String data = null;
        TextView tvData = (TextView) owner.findViewById(R.id.tvData);
        if (tvData != null) {
            data = (String) tvData.getText();
        }
        if (data == null || "".equals(data)) {
            data = owner.searchEdit.getText().toString();
        }
        // The result is never null, so an empty choice clears the shared input.
        String result = data == null || "".equals(data) ? "" : data;
        StationChgSchListView.sharedSearchInput.setText(result);
        owner.finish();
    }
}
