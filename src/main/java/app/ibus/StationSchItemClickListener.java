/*
 * Starts a station search from a tapped suggestion row. The row's tvData text is copied into the
 * static search field and, when not empty, passed to SearchStationBusList under "STATION".
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class StationSchItemClickListener implements AdapterView.OnItemClickListener {
    private final StationSchListView owner;

    StationSchItemClickListener(StationSchListView owner) {
        this.owner = owner;
    }

    /**
     * The screen always finishes afterwards; its database was closed once the stations were loaded.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The text comes from the tapped row's own view. The confirm button differs: it looks up
        // tvData in the whole screen.
        TextView tvData = (TextView) view.findViewById(R.id.tvData);
        String data = (String) tvData.getText();
        StationSchListView.searchEditStatic.setText(data);
        // An empty row text still clears the static field but starts nothing.
        if (!"".equals(data)) {
            Intent intent = new Intent();
            intent.setClass(owner, SearchStationBusList.class);
            Bundle bundle = new Bundle();
            bundle.putString("STATION", data);
            intent.putExtras(bundle);
            owner.startActivity(intent);
        }
        owner.finish();
    }
}
