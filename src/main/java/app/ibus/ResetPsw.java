/*
 * Password reset screen that follows the registration flow: it texts a locally generated
 * four-digit code to the entered phone, checks the code and form in reg, then posts the new
 * password on a separate thread. The request carries the password together with its MD5 hex digest
 * from md5, and requestReset leaves the outcome in result. There is no introducer field. A non-200
 * reply yields its own code, "-2", instead of "-1".
 */
package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 密码重置界面
 */
public class ResetPsw extends Activity {
	private EditText passwordEdit;
	private EditText password2Edit;
	private EditText codeEdit;
	String tag = "Reg";
	private String verifyCode = "";
	EditText phoneEdit;
	/**
	 * Starts as "-2", which postReset also returns for a non-200 status. A 200 exchange or a
	 * failure sets "1", "0" or "-1".
	 */
	String result = "-2";
	public ProgressDialog progressDialog = null;
	public Handler handler = new ResetPswResultHandler(this);
	
	/**
	 * Blocks on the network, so it must run off the UI thread; Android rejects network calls on
	 * the main thread.
	 */
	final void requestReset() {
		result = postReset();//等待服务器返回结果
	}
	/**
	 * 使用系统接口发送短信
	 * @param phoneNumber 接收号码
	 * @param message 短信内容
	 */
	public static void sendSms(String phoneNumber,String message){
		Log.d("REG 127 sendSms","Phone:"+phoneNumber);
          //获取短信管理器
          SmsManager smsManager = SmsManager.getDefault();
          //拆分短信内容（手机短信长度限制）
          if(message.length()>70){
          // 70 is the single-SMS limit for UCS-2 text. The 16-character code message sent by
          // get_yanzheng takes the direct branch below.
          List<String> divideContents = smsManager.divideMessage(message);
          for (String text : divideContents) {
              // Each part is sent without sent or delivery intents, so a failure is not reported
              // back to this method.
              smsManager.sendTextMessage(phoneNumber, null, text, null, null);
          }
          }else{
              //如果信息内容不超过70，直接发送短信
              smsManager.sendTextMessage(phoneNumber, null, message, null, null);
          }
      }
	/**
	 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
	 * empty string if no MD5 provider exists.
	 */
	public static String md5(String string) {
        byte[] hash;
        try {
                hash = MessageDigest.getInstance("MD5").digest(string.getBytes());

        } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
        }
        // Two hex characters per byte, so the 16-byte digest gives a 32-character string.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
                // b & 0xFF turns the signed byte into 0 to 255, and values under 0x10 get a
                // leading zero to keep the width at two. For example, byte 0x0A gives "0a" and
                // byte -1 gives "ff".
                if ((b & 0xFF) < 0x10){
                        hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
	}
	/**
	 * 密码重置请求
	 * @return 返回密码重置结果
	 */
	private String postReset() {
		// Posts Mob, Mima and sig as a UTF-8 form to UserResetPsw.asp under ServerConfig.baseUrl.
		// A body of "1", "0" or "-1" is returned as is, a non-200 status gives "-2", and an
		// unknown body or any exception gives "-1".
		String urlConn = ServerConfig.baseUrl + "UserResetPsw.asp";
		Log.i("116-POST CARURL.URL", urlConn);
		HttpPost httpPost = new HttpPost(urlConn);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Mob", phoneEdit.getText().toString()));
		params.add(new BasicNameValuePair("Mima", passwordEdit.getText().toString()));
		// sig is the md5 hex of the same password text that is sent in Mima.
		params.add(new BasicNameValuePair("sig", md5(passwordEdit.getText().toString())));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse resp = httpClient.execute(httpPost);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(resp.getEntity());
				Log.i("128-POST", strResult);
				if ("1".equals(strResult)){
					return "1";
				}else if("0".equals(strResult)){
					return "0";
				}else if("-1".equals(strResult)){
					return "-1";
				}
			} else {
				// Unlike registration, a non-200 status returns "-2" at once, while a 200 reply
				// with an unknown body still falls through to "-1".
				return "-2";
			}
		} catch (ClientProtocolException e) {
			//密码重置失败，接口出错
			Log.i("141-POST Exception", e.getMessage().toString());
			// Called from the request thread, so the toast must be posted to the UI thread through
			// runOnUiThread.
			runOnUiThread(new UiThreadToast(ResetPsw.this, "密码重置失败！请稍后再试." + "错误信息:REG148" + e.getMessage().toString()));
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			//密码重置失败，接口出错
			Log.i("145-POSTException", e.getMessage().toString());
			runOnUiThread(new UiThreadToast(ResetPsw.this, "密码重置失败！请稍后再试." + "错误信息:REG153" + e.getMessage().toString()));
			e.printStackTrace();
		} catch (IOException e) {
			//密码重置失败，接口出错
			Log.i("148-POSTException", e.getMessage().toString());
			// Must stay after the ClientProtocolException and UnsupportedEncodingException
			// handlers, since both extend IOException and Java rejects the unreachable catches
			// otherwise.
			runOnUiThread(new UiThreadToast(ResetPsw.this, "密码重置失败！请稍后再试." + "错误信息:REG158" + e.getMessage().toString()));
			e.printStackTrace();
		}
		// Reached after any caught exception, or when a 200 reply carries a body other than the
		// three known codes.
		return "-1";
	}
	/**
	 * 跳转到登陆页面
	 * @param view
	 */
	public void btn_log(View view) {		
		// Passes the phone and the new password to Login as mUser and mPassword, then finishes so
		// Back skips this screen.
		Intent i = new Intent();
		i.setClass(ResetPsw.this, Login.class);
		Bundle bundle = new Bundle();
		bundle.putString("mUser", phoneEdit.getText().toString());
		bundle.putString("mPassword", passwordEdit.getText().toString());
		i.putExtras(bundle);
		startActivity(i);
		finish();	
	}
	/**
	 * 点击获取验证码后事件处理
	 * @param view
	 */
	public void get_yanzheng(View view){
		 // Only emptiness is tested here; the length check happens in reg.
		 if("".equals(phoneEdit.getText().toString())){
			 Toast.makeText(ResetPsw.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
		 }else{	
		 try{
			 // verifyCode is fixed for the life of this activity, so every tap resends the same
			 // code.
			 sendSms(phoneEdit.getText().toString(), "【智慧公交】您的验证码为"+verifyCode); //发送验证码
			 // Freezes the number after sending, so the phone checked in reg is the one that
			 // received the code.
			 phoneEdit.setFocusable(false);//设置无法编辑
			 new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("提示").setMessage("验证码已发出，请等待接收验证码短信，期间不要关闭此界面...如果收到多条验证码，请以最后一条为准。根据运营商的网络情况，可能会略有延迟。请确定已经插入手机卡，否则会收不到验证码。").setNeutralButton("确定", new ResetPswCodeSentDismissListener(this)).create().show();
		 }catch(Exception e){//防止出错无法捕获
			 // The catch-all covers SmsManager errors, such as a SecurityException without
			 // SEND_SMS permission.
			 Log.i("138-sendSmsException", e.getMessage().toString());
			 Toast.makeText(ResetPsw.this, "发送验证码失败！请稍后再试." + "错误信息:REG125" + e.getMessage().toString(),
						Toast.LENGTH_SHORT).show();
			 e.printStackTrace();
		 }
		 }
	 }
	/**
	 * 关闭当前界面
	 * @param view
	 */
	public void login_back(View view) {
		// Closes the screen with no request; reg_cancel below does the same.
		finish();
	}
	/**
	 * 绑定组件
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView, because Android throws when a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resetpsw);
		phoneEdit = (EditText) findViewById(R.id.login_user_edit);
		passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
		password2Edit = (EditText) findViewById(R.id.login_passwd2_edit);
		codeEdit = (EditText) findViewById(R.id.yanzheng);
		// nextInt(5000) gives 0 to 4999, so the code ranges from 1000 to 5999 and is always four
		// digits; 0 gives "1000".
		verifyCode = "" + (new SecureRandom().nextInt(5000) + 1000);//获取1000-5999之间的随机数
	}
	/**
	 * 重置密码
	 * @param view
	 */
	public void reg(View view) {
		// Checks stop at the first failure: empty code, phone or password; passwords that differ;
		// wrong code; phone length not 11. The confirmation password may be empty only if the
		// password is too, which the first check already rejects.
		if ("".equals(codeEdit.getText().toString()) || "".equals(phoneEdit.getText().toString()) || "".equals(passwordEdit.getText().toString())) {
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("错误").setMessage("帐号或者密码、验证码不能为空，请输入后再进行下一步操作！").setNeutralButton("确定", new ResetPswEmptyInputDismissListener(this)).create().show();
		} else if (!passwordEdit.getText().toString().equals(password2Edit.getText().toString())) {
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("错误").setMessage("两次输入的密码不一致！").setNeutralButton("确定", new ResetPswPasswordMismatchDismissListener(this)).create().show();
		} else if(!verifyCode.equals(codeEdit.getText().toString())){
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("错误").setMessage("验证码错误！\n请正确输入本机号码并获取验证码后再重置密码！").setNeutralButton("确定", new ResetPswWrongCodeDismissListener(this)).create().show();
		} else if(phoneEdit.getText().toString().length()!=11){
			// Only the length is tested, so any 11 characters pass and a 10-digit entry fails.
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.login_error_icon)).setTitle("错误").setMessage("手机号码有误！\n如果不是本机号码将不能查看公交车位置。").setNeutralButton("确定", new ResetPswBadPhoneDismissListener(this)).create().show();
		} else {
			// Held in the field so the dialog is still reachable after reg returns while the
			// request thread runs.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在提交密码重置信息...");
			progressDialog.show();
			// reg returns at once, and the thread is given this activity and an empty string.
			new ResetPswRequestThread(this, "").start();
		}
	}
	public void reg_cancel(View view) {
		finish();
	}
}
