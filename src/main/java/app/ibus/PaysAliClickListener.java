/*
 * Handles a tap on one option of the Pays screen: it saves payCodes[1] under "PaysB", clears that
 * option's pending marker, and opens P_Ali.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class PaysAliClickListener implements View.OnClickListener {
	final Pays pays;
	PaysAliClickListener(Pays pays) {
		this.pays = pays;
	}
	@Override
	public void onClick(View v) {
		pays.saveMsg(pays.payCodes[1], "PaysB");
		 // The isShown guard makes pendingCount drop only once per marker, because the label is
		 // hidden right after.
		 if(pays.payLabelB.isShown()){
				pays.pendingCount--;
				pays.showPendingPays();
				pays.payLabelB.setVisibility(View.INVISIBLE);
		 }
		
		Intent intent = new Intent();
		intent.setClass(pays.getApplicationContext(), P_Ali.class);

		pays.startActivity(intent);
	}
}
