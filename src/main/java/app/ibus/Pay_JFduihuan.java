/*
 * Exchanges the user's ad-wall points for days of service. jifenget queries the point balance,
 * turns it into whole days at pointsPerDay points each, and fills in the start date and the new
 * end date. btn_ok refuses below ten days' worth of points; otherwise it shows a progress dialog
 * and starts a PointsExchangeThread. refreshResult posts the exchange form and stores the server's
 * code in result. The user, secret and stored dates come from SharedPreferences in onCreate, and
 * days must be set by jifenget before the post sends meaningful values.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.youmi.android.offers.PointsManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Pay_JFduihuan extends Activity {

	/**
	 * Points per day of service. The minimum exchange is ten days' worth, 8 × 10 = 80 points.
	 */
	public int pointsPerDay = 8;
	public Handler handler = new PointsExchangeHandler(this);
	/**
	 * Blocks on the HTTP call, then overwrites result with the returned code.
	 */
	final void refreshResult() {
		result = postExchange();
	}
	
	private String postExchange(){
		String url=ServerConfig.baseUrl;
		url = url + "";
		HttpPost post = new HttpPost(url);
		List params = new ArrayList();
		params.add(new BasicNameValuePair("User", user));
		params.add(new BasicNameValuePair("", secret));
		params.add(new BasicNameValuePair("dayfrom", dayFromText.getText()
				.toString()));
		params.add(new BasicNameValuePair("dayto", dayToText.getText()
				.toString()));
		params.add(new BasicNameValuePair("dayadd", days + ""));
		// fenshu is the points spent for the whole days only, e.g. 12 days × 8 = 96.
		params.add(new BasicNameValuePair("fenshu", pointsPerDay * days + ""));
		Log.i("328-POST User:" + user, "dayfrom:" + dayFromText.getText().toString()
				+ " dayto:" + dayToText.getText().toString() + " dayadd:"
				+ days + " fenshu:" + pointsSent);
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(post);

			// Only an HTTP 200 whose body is exactly 1, -2, -3 or -1 returns that code. Any other
			// status or body, and each caught exception, falls through to -1.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String resu = EntityUtils.toString(resp.getEntity());
				Log.i("128-POST", resu);
				if ("1".equals(resu)) {
					return "1";
				} else if ("-2".equals(resu)) {
					return "-2";
				} else if ("-3".equals(resu)) {
					return "-3";
				} else if ("-1".equals(resu)) {
					return "-1";
				}
			}
		} catch (ClientProtocolException e) {
			Log.i("141-POST Exception", e.getMessage().toString());
			Toast.makeText(this, "" + e.getMessage().toString(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			Log.i("145-POSTException", e.getMessage().toString());
			Toast.makeText(this, "" + e.getMessage().toString(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("148-POSTException", e.getMessage().toString());
			Toast.makeText(this, "" + e.getMessage().toString(),
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return "-1";
	}
	
	/**
	 * The last code from refreshResult. It starts as -2 before any request.
	 */
	String result = "-2";
	public ProgressDialog progressDialog = null;

	public String currentTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	String dayFrom, dayTo,user,secret;

	public TextView userText;
	public TextView pointsText;
	public TextView timeText;
	public TextView dayFromText;
	public TextView dayToText;
	public EditText exchangeEdit;
	/**
	 * -1 means no point query has succeeded yet, which also makes btn_ok refuse the exchange.
	 */
	public int points = -1;
	public int pointsCost = 0;
	public int days = 0;
	public int pointsSent = 0;
	
	/**
	 * With no stored end date, the result is now plus daysAdd in dash format. Otherwise the stored
	 * slash-format end date is extended, from now if it has already passed, and the result is kept
	 * in slash format.
	 */
	public String dateAfterDays(int daysAdd) {
		SimpleDateFormat formatter2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String str="";
		if (dayTo == null || "".equals(dayTo)) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE,daysAdd);
			str = formatter2.format(c.getTime());
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");

			try {
				Date d = formatter.parse(dayTo.toString());
				java.util.Calendar cmpC = java.util.Calendar.getInstance();
				cmpC.setTime(d);
				Calendar c0 = Calendar.getInstance();
				// An end date in the past is extended from now instead
				if (cmpC.compareTo(c0) < 0) {
					cmpC = Calendar.getInstance();
				}
				cmpC.add(Calendar.DAY_OF_YEAR, daysAdd);
				str = formatter.format(cmpC.getTime());

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	

	public void btn_back(View v) {
		finish();
	}

	public void btn_ok(View v) {
		// Fewer than 80 points, including -1 before any query, gets a toast instead of a
		// submission.
		if (points < pointsPerDay * 10) {
			Toast.makeText(
					getApplicationContext(),
					"兑换积分小于" + pointsPerDay * 10 + "分，无法兑换。请再免费获取一些积分即可兑换。",
					Toast.LENGTH_SHORT).show();
		}else{
			// Each accepted press creates a new dialog and replaces the field.
			progressDialog = new ProgressDialog(Pay_JFduihuan.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在提交信息...");
			progressDialog.show();
			PointsExchangeThread locateThread = new PointsExchangeThread(this,
					"");
			locateThread.start();
		}
	}

	public void jifenclick(View v) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), JiFen.class);
		startActivity(intent);
	}

	public void jifenget(View v) {
		// Reset first, so a failed query leaves points at -1 and skips all the updates below.
		points = -1;
		try {
			points = PointsManager.getInstance(this).queryPoints();
		} catch (Exception e) {
			e.printStackTrace();
			pointsText.setText("");
		}
		if (points > -1) {
			pointsText.setText(points + "");
			if (points < pointsPerDay * 10) {
				Toast.makeText(getApplicationContext(),
						"" + pointsPerDay * 10 + "分，无法兑换。请再免费获取一些积分即可兑换。",
						Toast.LENGTH_SHORT).show();
				timeText.setText("");
				dayFromText.setText("");
				dayToText.setText("");
			} else {
				exchangeEdit.setText(points + "");
				// Integer division drops leftover points: 100 / 8 = 12 days, with 4 points unused.
				days = points / pointsPerDay;
				timeText.setText(days + "");
				if (dayFrom == null || "".equals(dayFrom)) {
					dayFromText.setText(currentTime());
				} else {
					dayFromText.setText(dayFrom);
				}
				// The new end date is counted from the stored end date, or from now, not from the
				// start date shown above.
				dayToText.setText(dateAfterDays(days));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jfduihuan);

		pointsText = (TextView) findViewById(R.id.jifen);
		timeText = (TextView) findViewById(R.id.shijian);
		dayFromText = (TextView) findViewById(R.id.shijianfrom);
		dayToText = (TextView) findViewById(R.id.shijianto);
		exchangeEdit = (EditText) findViewById(R.id.duihuan);
		userText = (TextView) findViewById(R.id.textViewhm);

		SharedPreferences settings = getSharedPreferences("", 0);
		dayFrom = settings.getString("DayFrom", null);
		dayTo = settings.getString("DayTo", null);
		user = settings.getString("mUser", null);
		secret = settings.getString("", null);

		userText.setText(user);

		// Stored dates are shown only when present and non-empty; otherwise the layout's own text
		// stays.
		if (dayFrom == null || "".equals(dayFrom)) {
		} else {
			dayFromText.setText(dayFrom + "");
		}
		if (dayTo == null || "".equals(dayTo)) {
		} else {
			dayToText.setText(dayTo + "");
		}
		exchangeEdit.addTextChangedListener(new PointsExchangeWatcher(this));
	}

	public void shijianget(View v) {

	}
}
