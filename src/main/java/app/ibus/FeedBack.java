/*
 * Collects a free-text suggestion and a name and posts them as a form to t_feedback.asp under
 * ServerConfig.baseUrl. buttonSubmit validates the text, shows a spinner and starts a
 * FeedBackSubmitThread with the activity. submitFeedback stores postFeedback's code in the result
 * field, and FeedBackHandler is also handed the activity. The user id and record id are read from
 * the awzbus shared preferences in onCreate; they are sent with each post and also build the reply
 * page address opened in WebUrl.
 */
package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FeedBack extends Activity {
	public EditText feedbackInput;
	public EditText nameInput;
	public TextView titleView;

	public ProgressDialog progressDialog = null;
	private String userId;
	private String recordId;
	/**
	 * Starts at "-2", a value postFeedback never returns ("1", "0" or "-1"), so result shows
	 * whether submitFeedback has stored a code yet.
	 */
	String result = "-2"; 
	String tag = "FeedBack";
	String lastFeedback = "";

	/**
	 * Blocks on network I/O, so it must not run on the main thread; Android refuses network access
	 * there.
	 */
	final void submitFeedback() {

		result = postFeedback();

	}

	public Handler handler = new FeedBackHandler(FeedBack.this);
	
	/**
	 * Posts name, uid, id and feed as a form and maps the outcome to a code. A body of exactly "1"
	 * or "0" on HTTP 200 is returned as is. Any other body, any non-200 status and every caught
	 * exception give "-1"; for example, a 500 status returns "-1" without reading the body.
	 */
	private String postFeedback() {
	
    	String feedbackUrl = "";
    	feedbackUrl = ServerConfig.baseUrl + "t_feedback.asp";
        Log.i("116-POST CARURL.URL",feedbackUrl);
	
		HttpPost post = new HttpPost(feedbackUrl);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", nameInput.getText().toString()));
		params.add(new BasicNameValuePair("uid", userId));
		params.add(new BasicNameValuePair("id", recordId));
		params.add(new BasicNameValuePair("feed", feedbackInput.getText().toString()));
		
		String flag = "-1";
		try {
			// UTF-8 keeps non-ASCII text in the name and feedback intact in the form body.
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String strResult = EntityUtils.toString(response.getEntity());
				Log.i("128-POST",strResult);
				if("1".equals(strResult))
				{
					flag = "1";
				}
				else if("0".equals(strResult))
				{
					flag = "0";
				}
				else if("-1".equals(strResult))
				{
					flag = "-1";
				}
				else{
					flag = "-1";
				}
			} else {
				flag = "-1";
			}

		} catch (ClientProtocolException e) {
			// ClientProtocolException and UnsupportedEncodingException both extend IOException, so
			// they must be caught before it or the later catches would be unreachable.
			Log.i("141-POST Exception",e.getMessage().toString());
			// Toasts must be shown from the UI thread, so the message is posted through
			// runOnUiThread from this networking code.
			runOnUiThread(new UiThreadToast(FeedBack.this, "意见提交失败！请稍后再试.错误信息:REG148"+ e.getMessage().toString()));
			flag = "-1";
			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			Log.i("145-POSTException",e.getMessage().toString());
			runOnUiThread(new UiThreadToast(FeedBack.this, "意见提交失败！请稍后再试.错误信息:REG153"+ e.getMessage().toString()));
			flag = "-1";
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("148-POSTException",e.getMessage().toString());
			runOnUiThread(new UiThreadToast(FeedBack.this, "意见提交失败！请稍后再试.错误信息:REG158"+ e.getMessage().toString()));
			flag = "-1";
			e.printStackTrace();
		}

		return flag;
	}

	public void btn_back(View view)
	{
	      finish();
	}
	
	/**
	 * The length test rejects 10 characters or fewer, so at least 11 are needed; for example, a
	 * 10-character entry gets the error dialog. The duplicate check applies only once lastFeedback
	 * is non-empty and equals the current text. Only when both checks pass is the spinner shown
	 * and the submit thread started.
	 */
	public void buttonSubmit(View view) {

			if (feedbackInput.getText().toString().length() <= 10) {
				new AlertDialog.Builder(this)
						.setIcon(
								getResources().getDrawable(
										R.drawable.login_error_icon))
						.setTitle("错误")
						.setMessage("意见或建议最少十个字。")
						.setNeutralButton("确定",
								new FeedBackDismissListener(this)).create()
						.show();
			} else if (!"".equals(lastFeedback)
					&& lastFeedback.equals(feedbackInput.getText().toString())) {
				new AlertDialog.Builder(this)
						.setIcon(
								getResources().getDrawable(
										R.drawable.login_error_icon))
						.setTitle("错误")
						.setMessage("请勿重复提交")
						.setNeutralButton("确定",
								new FeedBackCloseListener(this)).create()
						.show();

			} else {
				progressDialog = new ProgressDialog(FeedBack.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在提交您的意见...");
				progressDialog.show();
				// The thread receives the activity and an empty string.
				new FeedBackSubmitThread(this, "").start();
			} 
	}
	
	public void huifuclick(View view) {
		// userId and recordId are appended without URL encoding; type=fankui selects this page's
		// reply view.
		String url = "http://feedback.example/bus/huifu.asp?type=fankui&u="+userId+"&ID="+recordId;
		Intent in = new Intent();
		in.setClass(FeedBack.this,WebUrl.class);
		Bundle b = new Bundle();
		b.putString("URL", url);
		b.putString("TITLE", "查看回复");

		in.putExtras(b);
		startActivity(in);
	}
	
     @Override
     public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		titleView = (TextView) findViewById(R.id.texitview2);
		feedbackInput = (EditText) findViewById(R.id.editText1);
		nameInput = (EditText) findViewById(R.id.mName);
		
		feedbackInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		feedbackInput.setGravity(Gravity.TOP);
		feedbackInput.setText("");
		feedbackInput.setSingleLine(false);
		feedbackInput.setHorizontallyScrolling(false);
		
		SharedPreferences settings = FeedBack.this.getSharedPreferences(
				"awzbus", Context.MODE_PRIVATE);
		// Both ids default to empty strings when the preference keys are absent, and those empty
		// values are then posted as uid and id.
		userId = settings.getString("mUser", "");
		recordId = settings.getString("ID", "");

	}
}
