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
		 if(pays.payLabelC.isShown()){
			 pays. pendingCount--;
			  pays.showPendingPays();
			  pays.payLabelC.setVisibility(View.INVISIBLE);
		 }
		
		Intent Intent2 = new Intent();
		Intent2.setClass(pays.getApplicationContext(), P_Other.class);

		pays.startActivity(Intent2);
	}
}
