/*
 * A profile editing screen. onCreate fills the edit fields from the private "awzbus" preferences.
 * btn_ok saves the fields locally when both new-password fields match, shows a spinner and starts
 * a UserInfoSaveThread. PostUserInfo sends the form to the server and reduces the reply to a
 * status string, and uploadUserInfo stores that string in uploadResult. progressDialog and
 * uploadHandler are public fields shared with the helper classes built around this activity.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
import org.apache.http.util.EntityUtils;

public class User_Info_Edit extends Activity {
	String logTag = "User_Info_Edit";
	private String nickname, userName, userPic, area, signature, mob, password,
			repeatPassword, oldPassword;
	private EditText nicknameEdit, areaEdit, signatureEdit, mobEdit,
			passwordEdit, repeatPasswordEdit, oldPasswordEdit;
	/**
	 * The starting value "-2" differs from every value PostUserInfo returns ("1", "0" or "-1"), so
	 * it means no upload has completed yet.
	 */
	String uploadResult = "-2";
	public ProgressDialog progressDialog = null;
	public Handler uploadHandler = new UserInfoHandler(User_Info_Edit.this);

	/**
	 * Returns the hex MD5 of the message. Each signed digest byte is made unsigned (for example,
	 * -1 becomes 255, written "ff"), and values below 16 get a leading zero (10 becomes "0a"),
	 * giving 32 lowercase hex characters. getBytes() uses the platform default charset, so the
	 * digest of non-ASCII text depends on it. Returns "" if MD5 is unavailable.
	 */
	public static String md5Hex(String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Blocking network call that keeps PostUserInfo's result in uploadResult. It has to run off
	 * the main thread, where Android refuses network access.
	 */
	final void uploadUserInfo() {
		uploadResult = PostUserInfo();
	}

	/**
	 * Posts the form as UTF-8 URL-encoded pairs to UserChgInfo.asp under ServerConfig.baseUrl. On
	 * HTTP 200, a body of exactly "1", "0" or "-1" is returned as is. Any other body, a non-200
	 * status or a caught exception ends in "-1". It reads the EditTexts directly, so it needs the
	 * views bound in onCreate.
	 */
	private String PostUserInfo() {
		// 开始POST用户信息到服务器-----------------------------------------------------------------------------
		String ServerAddress = ServerConfig.baseUrl + "UserChgInfo.asp";
		Log.i("110-POST InfoChg.URL", ServerAddress);
		HttpPost request = new HttpPost(ServerAddress);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Nicheng", nicknameEdit.getText()
				.toString()));
		// User and Mob both carry the text of the mob field.
		params.add(new BasicNameValuePair("User", mobEdit.getText().toString()));
		params.add(new BasicNameValuePair("User_pic", userPic));
		params.add(new BasicNameValuePair("Area", areaEdit.getText().toString()));
		params.add(new BasicNameValuePair("Qianming", signatureEdit.getText()
				.toString()));
		params.add(new BasicNameValuePair("Mob", mobEdit.getText().toString()));
		params.add(new BasicNameValuePair("MimaOld", oldPasswordEdit.getText()
				.toString()));
		// Each password is sent twice: once as typed and once as md5Hex of that text.
		params.add(new BasicNameValuePair("sigold", md5Hex(oldPasswordEdit
				.getText().toString())));
		params.add(new BasicNameValuePair("Mima", passwordEdit.getText()
				.toString()));
		params.add(new BasicNameValuePair("sig", md5Hex(passwordEdit.getText()
				.toString())));
		try {
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(response.getEntity());
				Log.i("128-POST", strResult);
				if ("1".equals(strResult))
					return "1";
				else if ("0".equals(strResult))
					return "0";
				else if ("-1".equals(strResult))
					return "-1";
			} else {
				return "-1";
			}
		} catch (ClientProtocolException e) {
			Log.i("141-POST Exception", e.getMessage().toString());
			Toast.makeText(
					this,
					"\u4e2a\u4eba\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff01\u8bf7\u7a0d\u540e\u518d\u8bd5.\u9519\u8bef\u4fe1\u606f:User_Info_Edit148"
							+ e.getMessage().toString(), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Log.i("145-POSTException", e.getMessage().toString());
			Toast.makeText(
					this,
					"\u4e2a\u4eba\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff01\u8bf7\u7a0d\u540e\u518d\u8bd5.\u9519\u8bef\u4fe1\u606f:User_Info_Edit153"
							+ e.getMessage().toString(), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("148-POSTException", e.getMessage().toString());
			Toast.makeText(
					this,
					"\u4e2a\u4eba\u4fe1\u606f\u4e0a\u4f20\u5931\u8d25\uff01\u8bf7\u7a0d\u540e\u518d\u8bd5.\u9519\u8bef\u4fe1\u606f:User_Info_Edit158"
							+ e.getMessage().toString(), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
		return "-1";
	}

	/**
	 * All three password fields start with the stored mPassword. Untouched fields therefore
	 * already match when btn_ok compares them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_info_edit);
		nicknameEdit = (EditText) findViewById(R.id.nicheng);
		areaEdit = (EditText) findViewById(R.id.area);
		signatureEdit = (EditText) findViewById(R.id.qianming);
		mobEdit = (EditText) findViewById(R.id.mob);
		oldPasswordEdit = (EditText) findViewById(R.id.mimaOld);
		passwordEdit = (EditText) findViewById(R.id.mima);
		repeatPasswordEdit = (EditText) findViewById(R.id.mima2);
		SharedPreferences settings = getSharedPreferences("awzbus",
				MODE_PRIVATE);
		nickname = settings.getString("Nicheng", "智慧公交");
		userName = settings.getString("mUser", null);
		userPic = settings.getString("User_pic", null);
		area = settings.getString("Area", "日照");
		signature = settings.getString("Qianming", "这个家伙很懒,签名都懒得写");
		mob = settings.getString("Mob", null);
		password = settings.getString("mPassword", null);
		repeatPassword = password;
		oldPassword = password;

		if (nickname != null)
			nicknameEdit.setText(nickname);
		// When no Mob is stored, the login name fills the field and is also kept in mob.
		if (mob != null)
			mobEdit.setText(mob);
		else
			mobEdit.setText(mob = userName);
		areaEdit.setText(area);
		signatureEdit.setText(signature);
		passwordEdit.setText(password);
		oldPasswordEdit.setText(oldPassword);
		repeatPasswordEdit.setText(repeatPassword);
	}

	public void btn_back(View view) {
		finish();
	}

	/**
	 * Compares only the new password with its repeat; the old-password field is not checked here.
	 * On a match the fields are committed locally before the upload starts, so local values change
	 * even if the server later answers "0" or "-1". User_pic is not written back.
	 */
	public void btn_ok(View view) {
		if (passwordEdit.getText().toString()
				.equals(repeatPasswordEdit.getText().toString()) == true) {
			SharedPreferences.Editor settings = getSharedPreferences("awzbus",
					MODE_PRIVATE).edit();
			settings.putString("Nicheng", nicknameEdit.getText().toString());
			settings.putString("Area", areaEdit.getText().toString());
			settings.putString("Qianming", signatureEdit.getText().toString());
			settings.putString("Mob", mobEdit.getText().toString());
			settings.putString("mPassword", passwordEdit.getText().toString());
			settings.commit();
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog
					.setMessage("正在提交信息...");
			progressDialog.show();
			// The thread gets this activity and an empty string. Nothing in this class dismisses
			// the dialog shown above.
			new UserInfoSaveThread(this, "").start();
		} else {
			Toast.makeText(
					this,
					"两次输入的密码不一致！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Empty handler, so clicking that view does nothing on this screen.
	 */
	public void head_xiaohei(View view) {
	}

	/**
	 * Shows a toast and closes without writing preferences or uploading anything.
	 */
	public void user_info_edit(View view) {
		Toast.makeText(
				this,
				"\u4e2a\u4eba\u4fe1\u606f\u4fdd\u5b58\u5230\u670d\u52a1\u5668 \u672c\u5730\u914d\u7f6e\u4fe1\u606f\u4fdd\u5b58",
				Toast.LENGTH_SHORT).show();
		finish();
	}

}
