package app.ibus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class StationChgItemClickListener implements AdapterView.OnItemClickListener {
    private final StationChgSchListView owner;

    StationChgItemClickListener(StationChgSchListView owner) {
        this.owner = owner;
    }

    /**
     * The tapped row's tvData text is copied to the shared input before the screen finishes; the
     * database was closed once the stations were loaded.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TextView tvData = (TextView) view.findViewById(R.id.tvData);
        String searchKey = (String) tvData.getText();
        StationChgSchListView.sharedSearchInput.setText(searchKey);
        owner.finish();
    }
}
