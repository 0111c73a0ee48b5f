/*
 * Collects an error report about one bus line and posts it as a form to t_feedback.asp under
 * ServerConfig.baseUrl. The line and direction come from the starting intent and prefix the text.
 * buttonSubmit checks the text, shows a spinner and starts a FeedBackErrSubmitThread with the
 * activity, and FeedBackErrHandler is also handed the activity. submitFeedback stores
 * postFeedback's code in result. Ids from the awzbus preferences go with each post and build the
 * reply page address opened in WebUrl.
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

public class FeedBackErr extends Activity {
	public EditText feedbackInput;
	public EditText nameInput;
	public TextView titleView;

	public ProgressDialog progressDialog = null;
	private String userId;
	private String recordId;
	/**
	 * "-2" is never returned by postFeedback, so it marks that no code has been stored yet.
	 */
	String result = "-2"; 
	String tag = "FeedBack";
	String lastFeedback = "";
	/**
	 * Set from the LINE and GOBACK intent extras in onCreate and used only to prefix the posted
	 * text.
	 */
	private String lineName;
	private String direction;

	/**
	 * Runs a blocking network post, so it belongs on a worker thread; Android refuses network
	 * access on the main thread.
	 */
	final void submitFeedback() {

		result = postFeedback();

	}

	public Handler handler = new FeedBackErrHandler(FeedBackErr.this);
	
	/**
	 * Posts the form as UTF-8 and returns "1" or "0" only when the status is 200 and the body is
	 * exactly that string. Any other body, any other status, or a caught protocol, encoding or I/O
	 * exception returns "-1", and the exceptions also post an error toast through runOnUiThread.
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
		// The feed value puts the line and direction before the text; for LINE "12", GOBACK "up"
		// and text T, it sends "(12-up)T". A missing extra becomes the word null, as Java string
		// concatenation does.
		params.add(new BasicNameValuePair("feed", "("+ lineName + "-" +direction+")"+ feedbackInput.getText().toString()));
		
		String flag = "-1";
		try {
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
			Log.i("141-POST Exception",e.getMessage().toString());
			runOnUiThread(new UiThreadToast(FeedBackErr.this, "提交失败！请稍后再试.错误信息:REG148"+ e.getMessage().toString()));
			flag = "-1";
			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			Log.i("145-POSTException",e.getMessage().toString());
			runOnUiThread(new UiThreadToast(FeedBackErr.this, "提交失败！请稍后再试.错误信息:REG153"+ e.getMessage().toString()));
			flag = "-1";
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("148-POSTException",e.getMessage().toString());
			runOnUiThread(new UiThreadToast(FeedBackErr.this, "提交失败！请稍后再试.错误信息:REG158"+ e.getMessage().toString()));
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
	 * Text of 10 characters or fewer is rejected, so 11 is the minimum. Text equal to a non-empty
	 * lastFeedback is rejected as a duplicate. Only when neither applies is the spinner shown and
	 * the submit thread started with the activity and an empty string.
	 */
	public void buttonSubmit(View view) {

			if (feedbackInput.getText().toString().length() <= 10) {
				new AlertDialog.Builder(this)
						.setIcon(
								getResources().getDrawable(
										R.drawable.login_error_icon))
						.setTitle("错误")
						.setMessage("反馈信息最少十个字。")
						.setNeutralButton("确定",
								new ShortTextErrDialogListener(this)).create()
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
								new DuplicateErrDialogListener(this)).create()
						.show();

			} else {
				progressDialog = new ProgressDialog(FeedBackErr.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在提交您的反馈信息...");
				progressDialog.show();
				new FeedBackErrSubmitThread(this, "").start();
			} 
	}
	
	public void huifuclick(View view) {
		// type=busline selects the reply view for line reports; userId and recordId are inserted
		// without URL encoding.
		String url = "http://feedback.example/bus/huifu.asp?type=busline&u="+userId+"&ID="+recordId;
		Intent in = new Intent();
		in.setClass(FeedBackErr.this,WebUrl.class);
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
		setContentView(R.layout.feedbackerr);
		titleView = (TextView) findViewById(R.id.texitview2);
		feedbackInput = (EditText) findViewById(R.id.editText1);
		nameInput = (EditText) findViewById(R.id.mName);
		
		feedbackInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		feedbackInput.setGravity(Gravity.TOP);
		feedbackInput.setText("");
		feedbackInput.setSingleLine(false);
		feedbackInput.setHorizontallyScrolling(false);
		
		SharedPreferences settings = FeedBackErr.this.getSharedPreferences(
				"awzbus", Context.MODE_PRIVATE);
		userId = settings.getString("mUser", "");
		// Missing preference keys yield empty strings, which are then sent as uid and id.
		recordId = settings.getString("ID", "");
		
		// getExtras returns null when the intent has no extras, so this activity must be started
		// with a bundle holding LINE and GOBACK.
		Bundle b =getIntent().getExtras();
		lineName = b.getString("LINE");
		direction = b.getString("GOBACK");

	}
}
