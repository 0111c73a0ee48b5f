package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 推荐商业合作
 */

public class HeZuo extends Activity {
	
	public TextView titleView;
	public EditText feedEdit;
	public EditText nameEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 关闭屏幕标题
		setContentView(R.layout.hezuo);
		
		titleView = (TextView) findViewById(R.id.texitview2);
		feedEdit = (EditText) findViewById(R.id.editText1);
		nameEdit = (EditText) findViewById(R.id.mName);

		feedEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		feedEdit.setGravity(Gravity.TOP);
		feedEdit.setText("");
		feedEdit.setSingleLine(false);
		feedEdit.setHorizontallyScrolling(false);
		
		SharedPreferences userSP = getSharedPreferences("awzbus",Activity.MODE_PRIVATE);
		userId = userSP.getString("mUser", "");
		recordId = userSP.getString("ID", "");

	}
	
	private String userId,recordId;
	public ProgressDialog progressDialog = null;
	String resultCode = "-2";
	String logTag = "HeZuo";
	String lastFeed = "";

	// 定义Handler对象
	public Handler handler = new FeedbackResultHandler(this);
	
	/** Called when the user touches the button */
	public void btn_back(View view) {
		finish();
	}
	
	final void submitFeedback() {
		resultCode = postFeedback();
	}
	
	private String postFeedback() {
		// Returns "1", "0" or "-1" as sent by the server; any other reply, a status other than
		// 200, or a network error gives "-1".
		String strUrl = ServerConfig.baseUrl + "t_feedback.asp";
		String result = "-1";
		Log.i("116-POST CARURL.URL", strUrl);
		// 建立网络连接
		HttpPost request = new HttpPost(strUrl);

		// 发送请求的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", this.nameEdit.getText().toString()));
		params.add(new BasicNameValuePair("uid", this.userId));
		params.add(new BasicNameValuePair("id", this.recordId));
		// The text is prefixed with "(合作)" so cooperation entries share the feedback endpoint with
		// plain feedback.
		params.add(new BasicNameValuePair("feed", "(合作)" + this.feedEdit.getText().toString()));

		// 获得发送参数后的返回值
		try {
			// Form fields are sent as UTF-8 so Chinese text arrives intact.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 获得响应对象
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回对象值
				result = EntityUtils.toString(response.getEntity());
				Log.i("128-POST", result);
				if ("1".equals(result)) {
					return "1";
				} else if ("0".equals(result)) {
					return "0";
				} else if ("-1".equals(result)) {
					return "-1";

				}

				result = "-1";
			}
		} catch (ClientProtocolException e) {
			result = "-1";
			Log.i("141-POST Exception", e.getMessage().toString());
			// This runs on the worker thread started in buttonSubmit, so the toast is made on the
			// main thread.
			runOnUiThread(new UiThreadToast(HeZuo.this,
					"提交失败！请稍后再试.错误信息:REG148"
							+ e.getMessage().toString()));
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			result = "-1";
			Log.i("145-POSTException", e.getMessage().toString());
			runOnUiThread(new UiThreadToast(HeZuo.this,
					"提交失败！请稍后再试.错误信息:REG153"
							+ e.getMessage().toString()));
			e.printStackTrace();
		} catch (IOException e) {
			result = "-1";
			Log.i("148-POSTException", e.getMessage().toString());
			runOnUiThread(new UiThreadToast(HeZuo.this,
					"提交失败！请稍后再试.错误信息:REG158"
							+ e.getMessage().toString()));
			e.printStackTrace();
		}

		return result;
	}
	
	public void buttonSubmit(View view) {
		// Length counts characters, so text must be at least eleven characters long.
		if (feedEdit.getText().toString()
				.length() <= 10) {
			new AlertDialog.Builder(HeZuo.this)
					.setIcon(
							getResources().getDrawable(
									R.drawable.login_error_icon))
					.setTitle("错误").setMessage("信息最少十个字。")
					.setNeutralButton("确定", new HeZuoDismissClick(this))
					.create().show();

		} else {
			// The same text is refused a second time only once lastFeed holds the last submitted
			// text; an empty lastFeed always allows a submission.
			if ("".equals(lastFeed)
					|| !lastFeed.equals(feedEdit
							.getText().toString())) {
				progressDialog = new ProgressDialog(HeZuo.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("正在提交您的信息...");
				progressDialog.show();
				new HeZuoSubmitThread(this, "").start();
			} else {
				new AlertDialog.Builder(HeZuo.this)
						.setIcon(
								getResources().getDrawable(
										R.drawable.login_error_icon))
						.setTitle("错误").setMessage("请勿重复提交")
						.setNeutralButton("确定", new HeZuoCancelClick(this))
						.create().show();
			}
		}

	}

	/** Called when the user touches the button */
	public void huifuclick(View view) {

		// userId and recordId go into the query string without encoding.
		String strUrl = "http://app-server.example/bus/huifu.asp?type=hezuo&u="+userId+"&ID="+recordId;
		Intent intent = new Intent();
		intent.setClass(HeZuo.this, WebUrl.class);
		intent.putExtra("URL", strUrl);
		intent.putExtra("TITLE", "查看回复");

		startActivity(intent);
	}
	
	public void seeMore(View view) {
		String strUrl = "http://app-server.example/bus/hezuo.asp?type=hezuo&u="
				+ userId + "&ID=" + recordId;
		Intent intent = new Intent();
		intent.setClass(HeZuo.this, WebUrl.class);
		intent.putExtra("URL", strUrl);
		intent.putExtra("TITLE", "更多合作内容");
		startActivity(intent);
	}

}
