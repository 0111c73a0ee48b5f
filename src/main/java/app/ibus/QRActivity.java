/*
 * Scans a QR or bar code and routes the result. The scan button starts CaptureActivity with
 * request code 0. onActivityResult reads the "result" extra. A text that starts with a fixed URL
 * prefix and has more after it puts the remainder in the edit box and opens BusLine. Any other
 * text opens QRShare with the raw result.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.CaptureActivity;

import com.analytics.agent.StatisticsAgent;

public class QRActivity extends Activity implements View.OnClickListener{
	
	private ImageButton leftButton;
	private Button scanButton;
	private EditText userKeyEdit;
	private String scanResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_activity);
		initViews();
		// Keeps the soft keyboard hidden when the screen opens, even though it contains an edit
		// box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.ivTitleBtnLeft);
		leftButton.setOnClickListener(this);
		userKeyEdit = (EditText) findViewById(R.id.edittext_user_key);
		// The edit box is registered, but onClick has no case for it, so tapping it falls through
		// to default.
		userKeyEdit.setOnClickListener(this);
		scanButton = (Button) findViewById(R.id.scan_user_key);
		scanButton.setOnClickListener(this);
		scanResult="";//扫描结果信息
	}
	public void btn_back(View view) {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫描二维码/条码回传
		if (requestCode == 0 && resultCode == RESULT_OK) {
				// 获取扫描结果
			Bundle bundle = data.getExtras();
			// Assumes data and its extras are present whenever the result is RESULT_OK.
			String scanResultTmp = bundle.getString("result");

			if (TextUtils.isEmpty(scanResultTmp)) {
				// 返回内容为空提示用户重试
				Toast.makeText(this, R.string.scan_retry, Toast.LENGTH_LONG).show();
			} else {
				scanResult=scanResultTmp;
				String QRString=scanResult;
				// The length must be strictly greater, so a text equal to the bare prefix goes to
				// QRShare. Example: prefix followed by "id=7" puts "id=7" in the edit box.
				if(QRString.length()>"http://bus.example/qr.asp?".length() && "http://bus.example/qr.asp?".equals(QRString.substring(0, "http://bus.example/qr.asp?".length()))){
					QRString= QRString.substring("http://bus.example/qr.asp?".length(), QRString.length());
					Log.i("QRTmp", QRString);
					userKeyEdit.setText(QRString);
					
					Intent intent=new Intent();  
			        intent.setClass(QRActivity.this,BusLine.class);
	        	  Bundle extras=new Bundle();  
	        	  // LINE and STOP are fixed values, so BusLine always opens on the same line and
	        	  // stop, whatever follows the prefix.
	        	  extras.putString("LINE", "1"); 
	        	  extras.putString("STOP", "海曲公园");
	        	  intent.putExtras(extras);
	        	 
	        	  startActivity(intent); 
				}
				else{
					Intent intent=new Intent();  
		        intent.setClass(QRActivity.this,QRShare.class);
        	  Bundle extras=new Bundle();  
        	  extras.putString("QRString", scanResult); 
		        
        	  intent.putExtras(extras);
        	 
        	  startActivity(intent); 
				}
				
				}
		}}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleBtnLeft:
			finish();
			break;
		case R.id.scan_user_key:
			//扫描二维码/条码
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 0 must match the check in onActivityResult, or the scan result is
			// ignored.
			this.startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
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
}
