/*
 * Handles a tap on a Pays option: it saves payCodes[2] under "PaysC", clears that option's pending
 * marker once, and opens P_Other.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class PaysOtherClickListener  implements View.OnClickListener {
	final Pays pays ;
	PaysOtherClickListener(Pays pays) {
		this.pays = pays;
	}
	@Override
	public void onClick(View v) {
		
		pays.saveMsg(pays.payCodes[2], "PaysC");
		 // The isShown check lets pendingCount fall only while the marker is still visible, so
		 // repeat taps do not count twice.
		 if(pays.payLabelC.isShown()){
			 pays. pendingCount--;
			  pays.showPendingPays();
			  pays.payLabelC.setVisibility(View.INVISIBLE);
		 }
		
		Intent intent = new Intent();
		intent.setClass(pays.getApplicationContext(), P_Other.class);

		pays.startActivity(intent);
	}
}
