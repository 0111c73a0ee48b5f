/*
 * Handles the browser payment option. It saves payCodes[0] under "PaysA", clears the option's
 * pending marker once, and opens the payment page for the current user in an external browser,
 * with a toast if that fails.
 */
package app.ibus;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class PaysWebClickListener implements View.OnClickListener {
	final Pays pays;
	PaysWebClickListener(Pays pays) {
		this.pays = pays;
	}
	@Override
	public void onClick(View v) {
		// userName and userId go into the query unchanged.
		String url  = "http://service.example/bus/pay/alipay/index.asp?u="+pays.userName+"&ID="+pays.userId;
		try{
			pays.saveMsg(pays.payCodes[0], "PaysA");
			 // pendingCount is decremented only while the label is still shown, and the new count
			 // is logged after the refresh.
			 if(pays.payLabelA.isShown()){
				  pays.pendingCount--;
				  pays.showPendingPays();
				  Log.e("textViewA.VISIBLE==0", pays.pendingCount+"" );
				  pays.payLabelA.setVisibility(View.INVISIBLE);
			 }
			
			Uri uri = Uri.parse(url);
			// A VIEW intent on an http URI is handled by a browser; if none can take it,
			// startActivity throws and the catch shows the no-browser toast.
			Intent intent = new Intent("android.intent.action.VIEW", uri);//VIEW
			pays.startActivity(intent);
		}catch(Throwable he){
			Toast.makeText(pays.getApplicationContext(), "无法打开浏览器!请确认是否手机已安装浏览器且运行正常", Toast.LENGTH_SHORT).show();
			he.printStackTrace();
		}
		
		
	}
}
