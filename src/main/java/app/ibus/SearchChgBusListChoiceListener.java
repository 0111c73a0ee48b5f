/*
 * Opens BusLine for the leg picked from the route dialog. The leg is routes[baseIndex + which],
 * where baseIndex is the chosen plan's first leg. Its line name sets GOBACK and loses its
 * direction tags, and its stops are trimmed before being sent.
 */
package app.ibus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

class SearchChgBusListChoiceListener implements
    DialogInterface.OnClickListener {

	/**
	 * Index in list.routes of the plan's first leg; adding the dialog's which gives the picked
	 * leg, e.g. base 4 and which 1 reads routes[5].
	 */
	private final int baseIndex;

	final SearchChgBusListItemClickListener parent;

	SearchChgBusListChoiceListener(
			SearchChgBusListItemClickListener parent, int baseIndex) {
		this.parent = parent;
		this.baseIndex = baseIndex;
	}

	public void onClick(DialogInterface dialog, int which) {
		// For legs, fromStop holds the boarding stop and toStop holds the alighting stop.
		String lineName = ((StopRecord)this.parent.list.routes.get(this.baseIndex + which)).getLineName();
		Log.i("603 choose LineName=" + lineName, "which:" + which);
		Log.i("LineName:" + lineName, "STOP=" + ((StopRecord)this.parent.list.routes.get(this.baseIndex + which)).getFromStop() + " STOPTO=" + ((StopRecord)this.parent.list.routes
						.get(this.baseIndex + which)).getToStop());

		// GOBACK is "1" only when "(上行)" starts after the name's first character, else "2"; e.g.
		// "5路(上行)" gives "1" and LINE "5路".
		String goBack = "2";
		if (lineName.indexOf("(上行)") > 0) {
			goBack = "1";
		}
		lineName = lineName.replace("(上行)", "");
		lineName = lineName.replace("(下行)", "");

		String fromStop = ((StopRecord)this.parent.list.routes
				.get(this.baseIndex + which)).getFromStop();
		// A stop such as "A/B" keeps only "A"; a slash at index 0 fails the check, so that stop is
		// sent unchanged.
		if (fromStop.indexOf("/") > 0) {
			fromStop = fromStop.split("/")[0];
		}
		
		String toStop = ((StopRecord)this.parent.list.routes
				.get(this.baseIndex + which)).getToStop();
		if (toStop.indexOf("/") > 0) {
			toStop = toStop.split("/")[0];
		}
		Log.i("620 STOP=" + fromStop, "STOPTO:" + toStop);

		Intent intent = new Intent();
		intent.setClass(this.parent.list, BusLine.class);

		Bundle bundle = new Bundle();
		bundle.putString("LINE", lineName);
		// The leg's line number is sent as the line id.
		bundle.putString("LINEID", ((StopRecord)this.parent.list.routes
				.get(this.baseIndex + which)).getLineNo());
		bundle.putString("GOBACK", goBack);

		bundle.putString("STOP", fromStop);
		bundle.putString("STOPTO", toStop);
		intent.putExtras(bundle);
		this.parent.list.startActivity(intent);
	}
}
