/*
 * Shows a scanned text and offers four ways to pass it on: copy, SMS, the system share sheet and
 * opening it as a web link, one per tab with its own click listener. onCreate takes the text from
 * the "QRString" extra into shareText, which shareContent and share_sms send.
 */
package app.ibus;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public class QRShare extends Activity{
	 public String shareText;
	 private RadioButton copyTab;
	    private RadioButton smsTab;
	    private RadioButton shareTab;
	    private RadioButton urlTab;
	    private TextView qrTextView;
	    
	    /**
	     * 弹出系统分享面板
	     */
	    public void shareContent() {

	        Intent shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("text/plain");
	        // The subject is sent empty, so only EXTRA_TEXT carries the content.
	        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
	        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
	        // Wrapping the intent in a chooser makes the system show the app picker each time
	        // instead of reusing a default.
	        shareIntent=Intent.createChooser(shareIntent, "分享");
	        startActivity(shareIntent);
	    }
	 
	    /**
	     * 复制到系统剪贴板
	     */
	    public void copyToClipboard(String text) {
	        try {
	            // Uses the android.content clipboard service; any failure is caught and reported
	            // with a toast instead of crashing.
	            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
	            cmb.setText(text);
	            Toast.makeText(this, "已复制完成", Toast.LENGTH_SHORT).show();
	        } catch (Throwable e) {
	            Toast.makeText(this, "复制失败", Toast.LENGTH_SHORT).show();
	            e.printStackTrace();
	        }
	    }
	 
	    /**
	     * 用浏览器打开网页
	     */
	    public void openUrl(String url) {
	        // This toast appears before the attempt, so it shows even when opening the link then
	        // fails.
	        Toast.makeText(this, "准备打开网页链接", Toast.LENGTH_SHORT).show();
	        try {
	            // 加了try catch 防止没打开浏览器
	            Uri uri = Uri.parse(url);
	            Intent intent = new Intent();
	            intent.setAction(Intent.ACTION_VIEW);
	            intent.setData(uri);
	            // Starting the view intent throws when no app can handle the URI, which the catch
	            // turns into a toast.
	            startActivity(intent);
	        } catch (Throwable e) {
	            Toast.makeText(this, "打开网页链接失败!请确认是否手机已安装浏览器、联网是否正常",
	                    Toast.LENGTH_SHORT).show();
	            e.printStackTrace();
	        }
	    }
	    public void btn_back(View view) {
			finish();
		}
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.qrshare);
	        copyTab = (RadioButton) findViewById(R.id.tv_tab_copy);// 复制
	        smsTab = (RadioButton) findViewById(R.id.tv_tab_sms);// 短信
	        shareTab = (RadioButton) findViewById(R.id.tv_tab_share);// 分享
	        urlTab = (RadioButton) findViewById(R.id.tv_tab_url);// 网页
	        qrTextView=(TextView)findViewById(R.id.qrstring);
	        // This default is overwritten two lines below. If the extra "QRString" is missing,
	        // shareText becomes null and the text view keeps its layout text.
	        shareText="#实时查看公交车位置#还在焦急等待公交车经过？还在为错过公交车而苦恼？我现在用‘公交通’软件直接找到附近的公交车，车快到了还能提醒，快到站了也能提醒！效果钢钢滴！ 你也来试试吧！下载地址:http://203.0.113.10:8001/download/";
	        Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			shareText=bundle.getString("QRString");
			if(shareText!=null){qrTextView.setText(shareText);}
	        copyTab.setOnClickListener(new QRShareCopyClickListener(this));
	        smsTab.setOnClickListener(new QRShareSmsClickListener(this));
	        
	        shareTab.setOnClickListener(new QRShareActionClickListener(this));
	        
	        urlTab.setOnClickListener(new QRShareUrlClickListener(this));
	        
	       
	    }
	    public void share_sms() {
	        try {
	            // 加了try catch 防止没打开短信程序
	            Uri uri = Uri.parse("smsto:");
	            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
	            intent.putExtra("sms_body", shareText);
	            startActivity(intent);
	        } catch (Throwable e) {
	            Toast.makeText(this,"打开短信程序失败了...请手动打开", Toast.LENGTH_SHORT).show();
	            e.printStackTrace();
	        }
	    }
}
