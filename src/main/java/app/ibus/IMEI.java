/*
 * Rebinds an account to a new handset after SMS verification. onCreate draws a random code,
 * get_yanzheng texts it to the entered number, and reg checks that all three fields are filled,
 * that the typed code matches and that the number has 11 characters before it shows a spinner and
 * starts an IMEISearchThread built with this activity. bindImei posts the phone, password and
 * device id to the server and maps the reply to a result code, which refreshResult keeps in the
 * shared result field. btn_log hands the entered credentials to Login.
 */
package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class IMEI extends Activity {  
	 EditText phoneInput;//phone number.
   private EditText passwordInput;//password.
   private EditText codeInput;//verify code
   String tag = "Reg";
   private String verifyCode="";
   /**
    * Starts as "-2", the same code bindImei returns for a non-200 reply, until refreshResult
    * overwrites it.
    */
   String result = "-2";
   /**
    * Stays null until reg passes every check and shows the spinner.
    */
   public ProgressDialog progressDialog=null;//progress bar
   public Handler handler = new IMEIResultHandler(this);//handler 
	 
   /** Runs the binding request and stores its result code. */
	 final void refreshResult(){
			// bindImei blocks on network I/O and reports failures through runOnUiThread, so this
			// call belongs off the UI thread.
			result = bindImei();
	  }  
  
  
  public static void sendSms(String phone,String message){   
      Log.d("REG 127 sendSms", "Phone:"+phone+"Message:"+message);
      SmsManager sm = SmsManager.getDefault();
      // 70 characters is the single-message limit for UCS-2 text such as Chinese, so longer text
      // is split with divideMessage and each part is sent on its own. The verification text is
      // twelve Chinese characters plus a four-digit code, 16 characters in all, so it goes out as
      // one message.
      if (message.length() > 70) {
          ArrayList<String> msgs = sm.divideMessage(message);
          for (String msg : msgs) {
              sm.sendTextMessage(phone, null, msg, null, null);
          }
      } else {
          sm.sendTextMessage(phone, null, message, null, null);
      }
  }   
  
/**
 * Binds this device's IMEI (or Device Id) to the account and returns the server's result code.
 * */   
private String bindImei() {   
     String url = ServerConfig.baseUrl+ "UserResetIMEI.asp";   
       
     Log.i("116-POST CARURL.URL", url);
     // getDeviceId can throw, for example without the phone-state permission; the catch then
     // leaves imei empty and the bind still goes ahead with an empty IMEI field.
     TelephonyManager telephonyManager = (TelephonyManager)this.getWindow().getContext().getSystemService(TELEPHONY_SERVICE );
     String imei = "";
     try{  
     	imei = telephonyManager.getDeviceId();
     	Log.i("IMEI", imei);
     } catch(Exception e){
     	Log.i("error", e.getMessage());
     }
    
     HttpPost request = new HttpPost(url);
     List <BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
     // The form values are read from the edit texts when this method runs, not when reg was
     // tapped.
     params.add(new BasicNameValuePair("Mob",phoneInput.getText().toString() ));
     params.add(new BasicNameValuePair("Mima", passwordInput.getText().toString()));
     params.add(new BasicNameValuePair("IMEI", imei));
       
     try {   
       request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));   
       HttpResponse response = new DefaultHttpClient().execute(request);   
       // Any status other than 200 yields "-2" without reading the body.
       if(response.getStatusLine().getStatusCode() != 200){   
         return "-2";
       }   
       String strResult = EntityUtils.toString(response.getEntity());   
       Log.i("128-POST",strResult );
       // Only the exact bodies "1", "0" and "-1" are passed through. Any other body, including a
       // digit wrapped in whitespace, falls out of the try and returns "-1", the same code as a
       // failed request.
       if("1".equals(strResult)){return "1";}
       if("0".equals(strResult)){return "0";}
       if("-1".equals(strResult)){return "-1";}
     } catch (ClientProtocolException e) {   
    	 Log.i("141-POST Exception", e.getMessage().toString());
    	 // Toasts must be shown from the UI thread, so each failure message goes through
    	 // runOnUiThread before the method returns "-1".
    	 runOnUiThread(new UiThreadToast(this, "新终端绑定失败！请稍后再试.错误信息:REG148"+e.getMessage().toString()));
         e.printStackTrace();   
     } catch (UnsupportedEncodingException e) {   
    	 Log.i("145-POSTException", e.getMessage().toString());
    	 runOnUiThread(new UiThreadToast(this, "新终端绑定失败！请稍后再试.错误信息:REG153"+e.getMessage().toString()));
         e.printStackTrace();   
     } catch (IOException e) {   
    	 Log.i("148-POSTException", e.getMessage().toString());
    	 runOnUiThread(new UiThreadToast(this, "新终端绑定失败！请稍后再试.错误信息:REG158"+e.getMessage().toString()));   
         e.printStackTrace();   
     }  
     return "-1" ;
} 

	  /** Opens the login screen with the entered account. */
	  public void btn_log(View view){
		  Intent intent = new Intent();
		  intent.setClass(IMEI.this, Login.class);
		  //Pass value to another window.
		  Bundle bundle = new Bundle();
		  // The keys mUser and mPassword carry the entered phone and password to the Login
		  // activity, and finish then removes this screen from the back stack.
		  bundle.putString("mUser", phoneInput.getText().toString());
		  bundle.putString("mPassword", passwordInput.getText().toString());
		  intent.putExtras(bundle);
		  startActivity(intent);    
		  this.finish();
	  }
  
  /** Sends the verification code by SMS to the entered number. */
  public void get_yanzheng(View view){
	    // Only an empty number is rejected here; the 11-character length check happens later in
	    // reg.
	    if("".equals(phoneInput.getText().toString())){
	    	Toast.makeText(this, "请输入正确的手机号码!",Toast.LENGTH_SHORT).show();
	    }else{
	  	  try{
	         // Every tap sends the same code drawn in onCreate. After a successful send the number
	         // field stops taking focus, so the number stays the one the code went to.
	         sendSms(phoneInput.getText().toString(),"【智慧公交】您的验证码为"+verifyCode); 
	        //Make the phone_number control focusable(false).
	        phoneInput.setFocusable(false);
		    new AlertDialog.Builder(this).setIcon(getResources()
		    		 .getDrawable(R.drawable.login_error_icon))
		 	         .setTitle("提示").setMessage("验证码已发出，请等待接收验证码短信，期间不要关闭此界面...如果收到多条验证码，请以最后一条为准。根据运营商的网络情况，可能会略有延迟。请确定已经插入手机卡，否则会收不到验证码。")
			         .setNeutralButton("确定", new IMEIDismissClick(this)).create().show();
	  	  }catch(Exception e){    
	  		  // A failed send lands here and is reported by toast. The number field stays
	  		  // focusable because setFocusable runs only after sendSms returns normally.
	  		  Log.i("138-sendSmsException", e.getMessage().toString());
	  		  Toast.makeText(this, "发送验证码失败！请稍后再试.错误信息:REG125"+e.getMessage().toString(),Toast.LENGTH_SHORT).show();
	         e.printStackTrace();    
	     }    
	    }
  }
  
	  public void login_back(View view){
	         this.finish();
	  }  
	  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.resetimei);  
        phoneInput = (EditText) this.findViewById(R.id.login_user_edit);
        passwordInput = (EditText) this.findViewById(R.id.login_passwd_edit);
        codeInput = (EditText) this.findViewById(R.id.yanzheng);
        // nextInt(5000) gives 0 to 4999, so the code is a four-digit value from 1000 to 5999; for
        // example, a draw of 3217 yields "4217". It is drawn once per onCreate and changes only
        // when the activity is created again.
        verifyCode = ""+(new SecureRandom().nextInt(5000) + 1000);
    }  
    
  	public void reg_cancel(View view){
	     this.finish();
	  }   
  	/** Validates the input and starts binding the new device. */
  	public void reg(View view){
	  	// The checks run in order and stop at the first failure: empty fields, then a code
	  	// mismatch, then a number that is not 11 characters long. Each failure shows its own error
	  	// dialog.
	  	if("".equals(codeInput.getText().toString()) ||
		     "".equals(phoneInput.getText().toString()) ||
		     "".equals(passwordInput.getText().toString())){
		    new AlertDialog.Builder(this).setIcon(getResources()
		    		 .getDrawable(R.drawable.login_error_icon))
		 	         .setTitle("错误").setMessage("帐号或者密码、验证码不能为空，请输入后再进行下一步操作！")
			         .setNeutralButton("确定", new IMEICancelClick(this)).create().show();
		 }else{
		    // The typed code must match the string exactly, so extra spaces or leading zeros fail.
		    if(!verifyCode.equals(codeInput.getText().toString())){
			       new AlertDialog.Builder(this).setIcon(getResources()
			       		 .getDrawable(R.drawable.login_error_icon))
			       		 .setTitle("错误").setMessage("验证码错误！\n请正确输入本机号码并获取验证码后再绑定新终端！")
			    	     .setNeutralButton("确定", new IMEIOkClick(this)).create().show();
		     }else if(phoneInput.getText().toString().length()!=11){
		    		// Only the character count is checked here, not whether every character is a
		    		// digit.
		    		new AlertDialog.Builder(this).setIcon(getResources()
		    				.getDrawable(R.drawable.login_error_icon))
		    				.setTitle("错误").setMessage("手机号码有误！\n如果不是本机号码将不能查看公交车位置。")
		    				.setNeutralButton("确定", new IMEIRetryClick(this)).create().show();
		     }else{
		    	//Start data send and receive Thread.
		 	    progressDialog = new ProgressDialog(this);
		    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    	progressDialog.setMessage("正在提交信息...");//设置进度条信息
		    	progressDialog.show();//显示
		 	    // The spinner is shown before the thread starts so progress is visible while the
		 	    // bind runs. The thread receives this activity and an empty string.
		 	    IMEISearchThread bindThread = new IMEISearchThread(this, "");
			        bindThread.start();
		     }
		 }
	 }
}
