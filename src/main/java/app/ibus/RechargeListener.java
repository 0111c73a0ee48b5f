/*
 * Opens the Pays screen from BusLine and closes BusLine, so returning from Pays does not land on
 * the query screen.
 */
package app.ibus;

import android.content.DialogInterface;
import android.content.Intent;

// 我要充值
class RechargeListener implements DialogInterface.OnClickListener {
	final BusLine busLine;

	RechargeListener(BusLine line) {
		this.busLine = line;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(busLine, Pays.class);
		busLine.startActivity(intent);
		busLine.finish();
	}
}
