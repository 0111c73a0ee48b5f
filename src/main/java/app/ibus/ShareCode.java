/*
 * Sharing screen. onCreate builds a fixed promotional text. Two click handlers each show a toast
 * and then open a fixed web address with an ACTION_VIEW intent, and any failure is reported with a
 * second toast.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class ShareCode extends Activity {

	/**
	 * Built in onCreate and null until then.
	 */
	public String shareText;

public void btn_back(View v)
    {
		finish();
	 }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
       
        setContentView(R.layout.sharecode);
        
        shareText	= "#实时查看公交车位置#"  
        			+ "还在焦急等待公交车经过？还在为错过公交车而苦恼？现在就用‘智慧公交’软件直接在手机上查看公交车位置，车快到了还能提醒，快到站了也能提醒！效果钢钢滴！ "
        			+ "你也来试试吧！"
        			+ "下载地址http://download.example";
    }
    
    /**
     * Click handler with the public, single-View signature that layout onClick handlers need. Any
     * Throwable from startActivity, for example when no installed app can view the address, is
     * caught and shown as a toast instead of ending the screen.
     */
    public void url1(View v)
    {
    	Toast.makeText(this, "打开下载链接", Toast.LENGTH_SHORT).show();
    	try {
    		   Uri uri = Uri.parse("http://download.example");   
    			Intent it = new Intent(Intent.ACTION_VIEW, uri);
    			startActivity(it); 
    		} catch (Throwable e) {
    				  Toast.makeText(this, "打开下载链接失败!" +
    				  		"请确认是否手机已安装浏览器、联网是否正常", Toast.LENGTH_SHORT).show();
    			      e.printStackTrace();	  	
    					}

    	
    }

 /**
  * Same flow as url1 with a different fixed address and a different failure message.
  */
 public void url2(View v)
    {
    	Toast.makeText(this, "打开下载链接", Toast.LENGTH_SHORT).show();
    	try {
    		   Uri uri = Uri.parse("http://pan.baidu.com/share/home?uk=1000000000");   
    			Intent it = new Intent(Intent.ACTION_VIEW, uri);
    			startActivity(it); 
    		} catch (Throwable e) {
    				  Toast.makeText(this, "打开网盘链接失败!" +
    				  		"请确认是否手机已安装浏览器、联网是否正常", Toast.LENGTH_SHORT).show();
    			      e.printStackTrace();	  	
    					}

    	
    }

}
