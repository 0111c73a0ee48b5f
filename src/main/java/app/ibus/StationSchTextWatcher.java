/*
 * Refilters the station list on every text change. The old match list is cleared, filterStations
 * runs on the whole current text, and a new LineSearchAdapter is attached to the result list.
 */
package app.ibus;

import android.text.Editable;
import android.text.TextWatcher;

class StationSchTextWatcher implements TextWatcher {
    private final StationSchListView owner;

    StationSchTextWatcher(StationSchListView owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing first empties the list still held by the old adapter, before matchedStations is
        // reassigned.
        owner.matchedStations.clear();
        if (owner.searchEdit.getText() != null) {
            String searchKey = owner.searchEdit.getText().toString();
            owner.matchedStations = owner.filterStations(searchKey);
            owner.adapter = new LineSearchAdapter(owner, owner.matchedStations);
            owner.resultList.setAdapter(owner.adapter);
        }
    }
}
