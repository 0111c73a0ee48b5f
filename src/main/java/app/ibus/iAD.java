/*
 * Shows an advertisement page in a WebView, but only when its URL is found in the ibusAD table of
 * the local database. onCreate reads the title, URL and canShare from the intent and looks the URL
 * up with findUrlId. Only for a positive id does it build the layout, set up the WebView and load
 * the page. Back presses and the back button step through page history before closing, and the
 * more button opens WebUrlRightDialog with the same values.
 */
package app.ibus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;
import com.analytics.agent.StatisticsAgent;

/**
 * 广告详情页面
 */
public class iAD extends Activity {
    WebView webView;
    ProgressBar progressBar;
    String url;
    TextView titleView;
    String title;
    /**
     * Used when the intent has no extras. With extras it is replaced by the bundle value.
     */
    boolean canShare = true;
    public ProgressDialog progressDialog = null;	
    public Handler handler = new AdWebHandler(this);
    
	/**
	 * Returns the largest _id of ibusAD rows whose url equals adUrl, or 0 if any exception occurs.
	 * The cursor and database are closed in finally, which also runs on the early return from
	 * catch.
	 */
	private int findUrlId(String adUrl) {
		Cursor c = null;
		int url_id = 0;
		Log.i("Busline", "know_msg BusDb");
		BusDatabaseHelper dbHelper = new BusDatabaseHelper(this);
		dbHelper.open();
		dbHelper.close();
		String dbFile = BusDatabaseHelper.dataPath + "/" + "ibus150318.db";
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		try {
			String chkUrl = "select max(_id) as mid from ibusAD where url=?";
			if (db.isOpen()) {
				Log.i("database isOpen()", "chkUrl");
			} else {
				db = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/"	+ "ibus150318.db", null,
				((Integer) null).intValue());
			}
			// String.valueOf on a null adUrl gives the text "null", so a missing URL extra is
			// looked up as that literal string.
			c = db.rawQuery(chkUrl, new String[] { String.valueOf(adUrl) });
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					Log.i("cursor.getCount()", "know_msg:" + c.getCount());
					url_id = c.getInt(c.getColumnIndex("mid"));
					Log.e("url_id", url_id + " --getCount()>0");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally{
			if (c != null && !c.isClosed()) {
    			c.close();
            }
			db.close();
		}
		return url_id;
	}
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
          title = bundle.getString("TITLE");
          url = bundle.getString("URL");
          // getBoolean returns false when the bundle lacks canShare, so sharing is then off even
          // though the field starts as true.
          canShare = bundle.getBoolean("canShare");
        }
        //校验广告URL是否正常
        int adUrlId = findUrlId(url);
        // With no matching row, no layout is set and webView stays null; onKeyDown checks for that
        // null.
        if(adUrlId>0){
	        //取消标题
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.iad);
	        titleView = (TextView)findViewById(R.id.ivTitleName);
	        progressBar = (ProgressBar)findViewById(R.id.htmlprogessbar);
	        if (!"".equals(title) && title!=null) {
	        	titleView.setText(title);
			}
	        
	        webView = (WebView)findViewById(R.id.wv);
	      //创建WebView的时候选择是否支持缩放。有些网站上去需要支持缩放，有些则不需要，我们可以靠下面的语句判断。
	        webView.getSettings().setSupportZoom(true);  
	        webView.getSettings().setBuiltInZoomControls(true);  
	        
	        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小  
	        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        webView.getSettings().setAllowFileAccess(true); 
	        // A cached copy is used whenever one exists, even if expired; the network is used only
	        // when there is no cached copy.
	        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	        webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setDomStorageEnabled(true);  
	        progressBar.setVisibility(View.VISIBLE);
	        reloadPage();
        }
    }
    
    public void prepareView(){
	}
	
	public void releaseView(){
	}
	
	/**
	 * Each call installs new AdWebViewClient and AdWebChromeClient instances that are given this
	 * activity.
	 */
	public void loadPage(){
  	   //loading url in the WebView.
	   webView.loadUrl(url);
	   webView.setWebViewClient(new AdWebViewClient(this));  
       //set the chrome client 
	   webView.setWebChromeClient(new AdWebChromeClient(this)); 
	}
	
	public void reloadPage(){ 
       loadPage();
	}
	
	/**
	 * Steps back in the page history, and closes the screen only when there is no history.
	 */
	public void btn_back(View v){
		if (webView.canGoBack()) {
        	webView.goBack();
		}else{
			finish();
		}
	}
	
	/**
	 * Only when canShare is set does it open WebUrlRightDialog with the title, URL and flag.
	 * Otherwise it shows a toast saying no extra functions are available.
	 */
	public void btn_more(View v){
		if (canShare) {
			Intent intent = new Intent();
			intent.setClass(this, WebUrlRightDialog.class);
			intent.putExtra("TITLE", title);
			intent.putExtra("URL", url);
			intent.putExtra("canShare", canShare);
			startActivity(intent);
		}else {
			Toast.makeText(getApplicationContext(),"暂无扩展功能", Toast.LENGTH_SHORT).show();
		}
	}
	
	//this overridden method will enable the back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed only while the WebView has history; otherwise default handling
		// applies.
		if((keyCode==KeyEvent.KEYCODE_BACK)&& webView != null &&
				webView.canGoBack()){
			webView.goBack();
			result = true;
		}else{
			result = super.onKeyDown(keyCode,event);
		}
		return result;
	}
	
	@Override
    public void onPause() {
        super.onPause();
            StatisticsAgent.onPause(this);
    }

	@Override
    public void onResume() {
            super.onResume();
            StatisticsAgent.onResume(this);
    }
	
    /**
     * Uses reflection to swap the private mZoomButtonsController field of the given view for a
     * controller whose zoom controls are hidden. If the field is missing or cannot be set, the
     * stack trace is printed and the view is left as it was.
     */
    public void setZoomControlGone(View mWebView){ 
        Field mZoomControls = null;  
        try {  
            mZoomControls = WebView.class.getDeclaredField("mZoomButtonsController");  
            mZoomControls.setAccessible(true);  
              
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mWebView);  
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);  
              
            try {  
                mZoomControls.set(mWebView, mZoomButtonsController);  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
        } catch (SecurityException e) {  
            e.printStackTrace();  
        } catch (NoSuchFieldException e) {  
            e.printStackTrace();  
        }  
    }
}
