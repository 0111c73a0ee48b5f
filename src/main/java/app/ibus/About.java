/*
 * Shows the app's about screen on the shared loading layout. It hides the progress bar, fills a
 * slogan view from the "awzbus" shared preferences, and writes a fixed multi-line credit text that
 * includes the installed version name read from the package manager. One tap handler opens the
 * stored slogan link in any app that can view the URI, and another closes the screen.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

public class About extends Activity {

	public ProgressBar progressBar;
	public TextView versionView;
	public TextView guanMingView;
	String guanMing;
	String guanMingUrl;
	
	/**
	 * Reads the versionName of this app's own package; flag 0 asks for no extra package details.
	 */
	private String getVersionName() throws PackageManager.NameNotFoundException  
	{  
	  // 获取packagemanager的实例 
		PackageManager packageManager = getPackageManager();  
	  // getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);  
		return packInfo.versionName;  
	}  
	
	public void myclick(View v){
		finish();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		versionView = (TextView) findViewById(R.id.texitview2);
		// The loading layout is reused here, so the spinner is hidden to leave a static page.
		progressBar.setVisibility(View.GONE);
		
		// 广告语
		SharedPreferences setpre=getSharedPreferences("awzbus",MODE_PRIVATE);
		guanMing=setpre.getString("guanming", "");
		guanMingUrl= setpre.getString("guanmingURL", "http://bus.example/bus/ad.html");
		guanMingView = (TextView) findViewById(R.id.textViewGuanMing);
		guanMingView.setText(guanMing);
		
		
		String versionName = null;
		try {
			versionName = getVersionName();
			// If the lookup throws, this line is skipped, versionName stays null and no "V" prefix
			// is added.
			versionName = "V" + versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		versionView.setText("智慧公交，与您同行 \n" + "iBus "+versionName + "\n" + "爱我日照，共享智慧交通新生活!" + "\n"
				+ "示例客运集团 监制");
	}
	
					
	public void openGuanMing(View view){
       	if(!"".equals(guanMingUrl) && guanMingUrl != null){
          	Uri uri=Uri.parse(guanMingUrl);
          	Intent it=new Intent(Intent.ACTION_VIEW,uri);  
          	startActivity(it); 
       	}		
	}	
}
