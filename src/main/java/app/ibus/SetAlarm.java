/*
 * Settings screen for arrival alarms. onCreate loads the vibrate flag, the up and down sound
 * flags, the stop count (default 1) and AlarmHigh (default 50) from the "awzbus" preferences. It
 * shows them on three toggles and a label, then attaches listener classes that receive this
 * activity. showStopCountDialog lets the user choose 1 to 5 stops of warning. playAlarm and
 * onDestroy share the single player field.
 */
package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

public class SetAlarm extends Activity {

	/**
	 * Public so listener classes given this activity can update the "提前N站" label.
	 */
	public TextView stopCountView;

	/**
	 * Number of stops of warning, loaded from AlarmStopNo, with a default of 1.
	 */
	public int stopCount;

	public int alarmHigh;
	
	MediaPlayer player;

	boolean vibrateEnabled;

	boolean musicUpEnabled;
	
	boolean musicDownEnabled;
	
	ToggleButton vibratorToggle;
	
	ToggleButton musicUpToggle;
	
	ToggleButton musicDownToggle;
	
	/**
	 * Offers a five-star bar that starts at 1 and moves in whole steps, so the value chosen is 1
	 * to 5 stops. The second setView replaces the first, so the dialog shows the vertical layout
	 * that wraps the bar. The positive-button listener receives the bar to read the chosen value.
	 */
	public void showStopCountDialog() {

		RatingBar ratingBar = new RatingBar(this, null,
				android.R.attr.ratingBarStyle);
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams layoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		ratingBar.setLayoutParams(layoutParams);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1);
		ratingBar.setRating(1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(ratingBar);

		new android.app.AlertDialog.Builder(this)
				.setTitle("请选择提前预报站点数  最高5站").setView(ratingBar)
				.setView(linearLayout)
				.setPositiveButton("确定", new AlarmStopNoDialogListener(this, ratingBar))
				.setNegativeButton("取消", null).show();
	}

	/**
	 * "UP" plays the daozhan sound and "DOWN" the xiache sound, looping until stopped. A playing
	 * player is stopped and released first, so a new call restarts with the requested sound.
	 */
	public void playAlarm(String dir) {
		try {
			if (player != null && (player.isPlaying())) {
				player.stop();
				player.release();
				player = null;
			}
			// After the block above, a player that was playing is already null; a non-null player
			// here exists but is idle, and the else branch handles it.
			if (player == null) {
				if ("UP".equals(dir)) {
					player = MediaPlayer.create(this, R.raw.daozhan);
				} else if ("DOWN".equals(dir)) {
					player = MediaPlayer.create(this, R.raw.xiache);
				}
				player.setLooping(true);
				player.start();
			} else {
				Log.i("Service-179 Alarm:", "player.start:");
				player.stop();
				// MediaPlayer needs prepare after stop before it can start again.
				player.prepare();
				player.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void btn_back(View v) {
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setalarm);
		SharedPreferences settingBaseinfo = getSharedPreferences("awzbus",
				MODE_PRIVATE);
		vibrateEnabled = settingBaseinfo.getBoolean("Vibrate", false);
		musicUpEnabled = settingBaseinfo.getBoolean("MusicUP", true);
		musicDownEnabled = settingBaseinfo.getBoolean("MusicDOWN", true);
		stopCount = settingBaseinfo.getInt("AlarmStopNo", 1);
		alarmHigh = settingBaseinfo.getInt("AlarmHigh", 50);

		stopCountView = (TextView) findViewById(R.id.tvstopnum);
		// The label shows the loaded count, for example "提前1站" with the default.
		stopCountView.setText("提前" + stopCount + "站");

		RelativeLayout stopCountRow = (RelativeLayout) findViewById(R.id.setalarmstopnum);
		stopCountRow.setOnClickListener(new StopCountClickListener(this));

		vibratorToggle = (ToggleButton) findViewById(R.id.setvibrator);
		// Toggles are set before their listeners are attached, so loading the saved values does
		// not fire the change handlers.
		vibratorToggle.setChecked(vibrateEnabled);

		musicUpToggle = (ToggleButton) findViewById(R.id.setmusic);
		musicUpToggle.setChecked(musicUpEnabled);

		musicDownToggle = (ToggleButton)findViewById(R.id.setmusicdown);
		musicDownToggle.setChecked(musicDownEnabled);
		
		vibratorToggle.setOnCheckedChangeListener(new VibrateToggleListener(this));

		musicUpToggle
				.setOnCheckedChangeListener(new MusicUpToggleListener(this));

		musicDownToggle
				.setOnCheckedChangeListener(new MusicDownToggleListener(this));

	}
	@Override
	public void onDestroy() {
		// Stops a looping alarm so it does not keep sounding after the screen closes, and releases
		// the player.
		// super.onDestroy runs in finally even if stopping throws.
		try {
			if (player != null && (player.isPlaying())) {
				player.stop();
			}
			if (player != null) {
				player.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "程序错误，请重新打开程序", Toast.LENGTH_SHORT).show();
		}finally{
			super.onDestroy();
		}
	}

	/**
	 * Writes AutoLogin = false into the "awzbus" preferences, then vibrates for 500 ms through
	 * VibratorHelper.
	 */
	public void setVibrator(View v) {
		SharedPreferences settings = getSharedPreferences("awzbus",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("AutoLogin", false);
		editor.commit();
		VibratorHelper.vibrate(this, 500L);
	}
	/**
	 * Opens the JiFen screen; if the launch fails, it shows a toast instead of crashing.
	 */
	public void share_erweima(View v) {
		try {
			Intent erweima = new Intent();
			erweima.setClass(this, JiFen.class);
			startActivity(erweima);
		} catch (Throwable t) {
			Toast.makeText(this, "二维码分享方式失败了...请用其他方式分享", Toast.LENGTH_SHORT).show();
			t.printStackTrace();
		}
	}
}
