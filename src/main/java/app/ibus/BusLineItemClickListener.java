/*
 * Forwards the tapped row's position to the owning BusLine's road adapter so that row becomes the
 * selected item.
 */
package app.ibus;

import android.view.View;
import android.widget.AdapterView;

class BusLineItemClickListener implements AdapterView.OnItemClickListener {
	final BusLine line;

	BusLineItemClickListener(BusLine line) {
		this.line = line;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.line.roadAdapter.selectItem(position);
	}
}
