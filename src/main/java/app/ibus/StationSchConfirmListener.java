/*
 * Confirms a station search. The text comes from the first tvData view in the owner's layout or,
 * if that is missing or empty, from the search field, and is copied into the static search field.
 * When the text is not empty, SearchStationBusList is started with it under "STATION".
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

class StationSchConfirmListener implements View.OnClickListener {
    private final StationSchListView owner;

    StationSchConfirmListener(StationSchListView owner) {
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
        if (data == null || "".equals(data)) {
            data = "";
        }
        // The static field is updated even with an empty string, so an empty confirm clears it.
        StationSchListView.searchEditStatic.setText(data);
        if (!"".equals(data)) {
            Intent intent = new Intent();
            intent.setClass(owner, SearchStationBusList.class);
            Bundle bundle = new Bundle();
            bundle.putString("STATION", data);
            intent.putExtras(bundle);
            owner.startActivity(intent);
        }
        // The screen closes in every case, including when no search was started.
        owner.finish();
    }
}
