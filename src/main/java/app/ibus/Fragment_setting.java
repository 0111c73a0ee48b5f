package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import com.analytics.agent.StatisticsAgent;

public class Fragment_setting extends Fragment {
	private ViewPager viewPager;
	UpdateInfo versionInfo;
	String localVersion;
	private String userName, userId;
	String newVer, newMsg, newFeed, newPay;
	TextView textNewVer, textNewMsg, textNewFeed, textNewPay;

	private final int codeNone = 0;
	private final int codeOk = 1;
	private final int codeError = 2;
	private final int codeNoData = 3;
	private final int codeTimeout = 4;
	List notices = null;

	final String className = this.getClass().getName();
	public ProgressDialog progressDialog = null;
	private String serverCode = "-2";
	private View rootView;
	int unreadCount = 0;

	/**
	 * Counters default to "0" when absent, which showNewBadges treats the same as "-1": no badge.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("awzbus", Activity.MODE_PRIVATE);
		userName = sharedPreferences.getString("mUser", "");
		userId = sharedPreferences.getString("ID", "");
		newVer = sharedPreferences.getString("NewVer", "0");
		newMsg = sharedPreferences.getString("NewMsg", "0");
		newFeed = sharedPreferences.getString("NewFeed", "0");
		newPay = sharedPreferences.getString("NewPay", "0");

		bindClickListeners();
		initViewPager();
		showNewBadges();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		StatisticsAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsAgent.onResume(getActivity());

	}

	private void bindClickListeners() {
		((RelativeLayout) rootView.findViewById(R.id.alarmSet))
				.setOnClickListener(new SetAlarmClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.user_help))
				.setOnClickListener(new HelpClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.xieyi))
				.setOnClickListener(new AgreementClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.hezuo))
				.setOnClickListener(new CooperationClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.feedback))
				.setOnClickListener(new FeedbackClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.about))
				.setOnClickListener(new AboutClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.sysSet))
				.setOnClickListener(new SettingClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.sys_info))
				.setOnClickListener(new NewMsgClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.check_ver))
				.setOnClickListener(new NewVerClickListener(this));

		((Button) rootView.findViewById(R.id.btn_exit_settings))
				.setOnClickListener(new ExitClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.user_info))
				.setOnClickListener(new UserInfoClickListener(this));
		((RelativeLayout) rootView.findViewById(R.id.chongzhi))
				.setOnClickListener(new PayClickListener(this));

	}

	private void initViewPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.vPager);
		// The pager is taken out of the sliding menu's ignored views, so the menu, not the pager,
		// gets the swipe gestures.
		MainActivity.slidingMenu.removeIgnoredView(viewPager);

		Log.i("setting30", "removeIgnoredView");
	}

	private String getAppVersion() throws PackageManager.NameNotFoundException {
		String ver = getActivity().getPackageManager().getPackageInfo(
				getActivity().getPackageName(), 0).versionName;
		return ver;
	}

	public void showNewBadges() {
		try {
			textNewVer = (TextView) rootView.findViewById(R.id.textViewNewVer);
			textNewMsg = (TextView) rootView.findViewById(R.id.textViewNewMsg);
			textNewFeed = (TextView) rootView
					.findViewById(R.id.textViewNewFeed);
			textNewPay = (TextView) rootView.findViewById(R.id.textViewNewPay);

			// All four badges start hidden so that an exception part way through never leaves a
			// badge showing from a half-finished pass.
			textNewVer.setVisibility(View.INVISIBLE);
			textNewMsg.setVisibility(View.INVISIBLE);
			textNewFeed.setVisibility(View.INVISIBLE);
			textNewPay.setVisibility(View.INVISIBLE);
			// A counter counts as unread only when its stored id is neither "0" nor "-1" and
			// differs from the highest msg_id saved in know_msg under the same key; a non-numeric
			// stored value makes parseInt throw, and the catch below then leaves the remaining
			// badges hidden.
			if (!(newVer.equals("0") || newVer.equals("-1"))) {
				int m = queryMaxMsgId("NewVer");

				if (m != Integer.parseInt(newVer)) {
					textNewVer.setVisibility(View.VISIBLE);
					// unreadCount is never reset here, so each call adds to the previous total;
					// recordMainMessage relies on it staying at zero to mark the main message as
					// read.
					unreadCount++;
				} else {
					textNewVer.setVisibility(View.INVISIBLE);
				}
			} else {
				textNewVer.setVisibility(View.INVISIBLE);
			}

			if (!(newMsg.equals("0") || newMsg.equals("-1"))) {

				int m = queryMaxMsgId("NewMsg");

				if (m != Integer.parseInt(newMsg)) {
					textNewMsg.setVisibility(View.VISIBLE);
					unreadCount++;
				} else {
					textNewMsg.setVisibility(View.INVISIBLE);
				}
			} else {
				textNewMsg.setVisibility(View.INVISIBLE);
			}
			if (!(newFeed.equals("0") || newFeed.equals("-1"))) {

				int m = queryMaxMsgId("NewFeed");

				if (m != Integer.parseInt(newFeed)) {
					textNewFeed.setVisibility(View.VISIBLE);
					unreadCount++;
				} else {
					textNewFeed.setVisibility(View.INVISIBLE);
				}
			} else {
				textNewFeed.setVisibility(View.INVISIBLE);
			}

			if (!(newPay.equals("0") || newPay.equals("-1"))) {

				int m = queryMaxMsgId("NewPay");

				if (m != Integer.parseInt(newPay)) {
					textNewPay.setVisibility(View.VISIBLE);
					unreadCount++;
				} else {
					textNewPay.setVisibility(View.INVISIBLE);
				}
			} else {
				textNewPay.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Stores, per key msg_string, the newest msg_id the user has seen, keeping at most one row per
	 * key: an existing row is updated, otherwise a row with iknow=1 is inserted.
	 */
	final void saveKnowMsg(String msg_id, String msg_string) {
		SQLiteDatabase dbq = null;
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		Log.e("Addiknow", "msg_id=" + msg_id + " msg_string=" + msg_string);
		// The helper is opened and closed straight away, then the file is opened directly by path.
		BusDatabaseHelper busDbHelper = new BusDatabaseHelper(getActivity());
		busDbHelper.open();
		busDbHelper.close();

		dbq = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath
				+ "/" + "ibus150318.db", null);

		String sql = "select _id,msg_string,msg_id from know_msg where msg_string=?";
		Cursor cursor = null;
		try {
			Log.i("know_msg", sql);
			if (dbq.isOpen())
				Log.i("database isOpen()", "know_msg");
			else
				dbq = SQLiteDatabase.openDatabase(
						BusDatabaseHelper.dataPath + "/"
								+ "ibus150318.db", null,
						((Integer) null).intValue());
			cursor = dbq.rawQuery(sql, new String[] { msg_string });
			Log.i("database.rawQuery", "know_msg");
			// 如果事先并未有记录，则插入一条记录；否则更新该记录。
			if (cursor.getCount() > 0) {
				Log.e("cursor.getCount()", "" + cursor.getCount());
				sql = "update know_msg set msg_string=?,msg_id=?,read_time=? where msg_string=?";
				// msg_id must be numeric text; Long.valueOf throws on anything else and the catch
				// below skips the write.
				dbq.execSQL(sql, new Object[] {
						msg_string,
						Long.valueOf(msg_id),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()), msg_string });
				Log.e("update", sql);

			} else {

				sql = "insert into know_msg(msg_string,msg_id,read_time,iknow) values (?,?,?,1)";
				dbq.execSQL(sql, new Object[] {
						msg_string,
						Long.valueOf(msg_id),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()) });
				Log.e("insert", sql);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			dbq.close();
		}

	}

	/**
	 * Returns the largest msg_id saved for the key, or 0 when none is saved, when the column is
	 * NULL, or on any error; a stored counter of 0 never reaches here, so 0 cannot match by
	 * mistake.
	 */
	private int queryMaxMsgId(String msg_string) {
		int msgid = 0;
		Cursor cursor = null;
		SQLiteDatabase dbq = null;
		Log.i("Busline", "know_msg BusDb");
		BusDatabaseHelper busDbHelper = new BusDatabaseHelper(getActivity());
		busDbHelper.open();
		busDbHelper.close();

		dbq = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath
				+ "/" + "ibus150318.db", null);
		// The key is spliced into the SQL text, so it must not contain a single quote; the callers
		// here only pass fixed key names.
		String sql = "select max(msg_id) as mid from know_msg where msg_string='"
				+ msg_string + "'";
		try {
			Log.i("know_msg", sql);
			if (dbq.isOpen())
				Log.i("database isOpen()", "know_msg");
			else
				dbq = SQLiteDatabase.openDatabase(
						BusDatabaseHelper.dataPath + "/"
								+ "ibus150318.db", null,
						((Integer) null).intValue());

			cursor = dbq.rawQuery(sql, null);
			Log.i("database.rawQuery", "know_msg");
			// max() gives exactly one row, so the loop reads a single value.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Log.i("cursor.getCount()",
							"know_msg:" + cursor.getCount());
					msgid = cursor.getInt(cursor.getColumnIndex("mid"));
					Log.e("msg_id", msgid + " --getCount()>0");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			dbq.close();
		}

		return msgid;
	}

	/**
	 * The main message is marked as seen only when no badge was shown, using "1" when MainE is
	 * absent.
	 */
	final void recordMainMessage() {
		SharedPreferences sp = getActivity().getSharedPreferences("awzbus",
				Activity.MODE_PRIVATE);
		String eMsg = sp.getString("MainE", "1");
		if (unreadCount <= 0)
			saveKnowMsg(eMsg, "MainE");

	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	public void about() {

		Intent newIntent = new Intent();
		newIntent.setClass(getActivity(), About.class);
		startActivity(newIntent);
	}

	public void about(View view) {
		Toast.makeText(getActivity(), "关于", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds one NewsItem per ResultBack element; child tags outside a ResultBack are ignored
	 * because newsItem is still null, and an empty feed returns an empty list.
	 */
	public static List parseNotices(String strUrl) throws IOException,
			XmlPullParserException {
		NewsItem newsItem = null;
		List list_store = new ArrayList();
		URL url = new URL(strUrl);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser pullparser = factory.newPullParser();
		// This opens a network connection, so it must run off the main thread.
		pullparser.setInput(url.openConnection().getInputStream(), "UTF-8");
		Log.i("332-RLReadXmlByPull", "PullParseXML....start....");
		Log.i("url:", strUrl);
		int event = pullparser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			String str_key = pullparser.getName();
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("ResultBack".equals(str_key)) {
					newsItem = new NewsItem();
				}
				if ("Result".equals(str_key) && newsItem != null) {
					newsItem.setResult(pullparser.nextText());
				}
				if ("Title".equals(str_key) && newsItem != null) {
					newsItem.setTitle(pullparser.nextText());
				}
				if ("From".equals(str_key) && newsItem != null) {
					newsItem.setFrom(pullparser.nextText());
				}
				if ("Msg".equals(str_key) && newsItem != null) {
					newsItem.setMsg(pullparser.nextText());
				}
				if ("MsgDate".equals(str_key) && newsItem != null) {
					newsItem.setMsgDate(pullparser.nextText());

				}
				if ("Click".equals(str_key) && newsItem != null) {
					newsItem.setClicks(pullparser.nextText());
				}
				if ("ID".equals(str_key) && newsItem != null) {
					newsItem.setId(pullparser.nextText());
				}

				break;
			case XmlPullParser.END_TAG:
				if ("ResultBack".equals(str_key)) {
					// A ResultBack end tag appends the item currently being filled, so a new
					// ResultBack start must come before the next group of child tags.
					list_store.add(newsItem);
				}
				break;
			default:
				break;
			}// end switch
			event = pullparser.next(); // 进入下一个元素并触发相应事件
		}

		Log.i("listDrvPost size:", "" + list_store.size());
		return list_store;

	}

	public void loadSysNotices() {

		String strUrl = "";
		strUrl = ServerConfig.baseUrl + "GetSysMsg.asp";
		try {
			notices = parseNotices(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("版本升级");
		// The server marks line breaks with "$" in the description.
		builder.setMessage(versionInfo.getDescription().replace("$", "\n"));
		builder.setPositiveButton("确定", new SettingUpdateConfirmListener(this));
		builder.setNegativeButton("取消", new IgnoreUpdateListener(this));
		builder.create().show();
	}

	public Handler uiHandler = new DrawDataHandler(this);
	Handler downloadHandler = new SettingUpdateResultHandler(this);

	public void check_ver() {
		Toast.makeText(getActivity(), "正在连接服务器查看版本信息...", Toast.LENGTH_SHORT)
				.show();
		try {

			// The local version is read before the thread starts, so the check task can compare it
			// with the server's.
			localVersion = getAppVersion();

			SetVersionCheckTask myTask = new SetVersionCheckTask(this);
			Thread t = new Thread(myTask);

			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void check_ver(View view) {
		Toast.makeText(getActivity(), "检测新版本", Toast.LENGTH_SHORT).show();
	}

	protected void downloadUpdate() {
		ProgressDialog pd;
		pd = new ProgressDialog(getActivity()); // 进度条对话框
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		// Without mounted external storage nothing is downloaded; message code 3 tells the handler
		// to report that.
		boolean bsdcardok = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!bsdcardok) {
			Message message = new Message();
			message.what = 3;
			downloadHandler.sendMessage(message);// 通知handler外部存储不可用
		} else {
			pd.show();
			new SettingApkDownloadThread(this, pd).start();
		}
	}

	public void downmap(View view) {
		Toast.makeText(getActivity(), "下载离线地图", Toast.LENGTH_SHORT)
				.show();
	}

	public void exit_settings(View view) {
		Toast.makeText(getActivity(), "退出登录", Toast.LENGTH_SHORT)
				.show();
	}

	public void sys_info() {
		try {

			// size() is called before the null test, so a null list throws here and ends in the
			// catch message rather than the empty branch.
			int m = notices.size();
			if (notices != null && m > 0
					&& (!"Err".equals(((NewsItem) notices.get(0)).getResult()))) {

				// At most five notices are listed; with fewer, the rest of the five entries stay
				// as empty strings.
				CharSequence[] items = { "", "", "", "", "" };
				for (int i = 0; i < notices.size() && i < 5; i++) {
					items[i] = ((NewsItem) notices.get(i)).getTitle();
				}

				new AlertDialog.Builder(getActivity())
						.setTitle("请选择通知")
						.setItems(items,
								new MsgItemClickListener(this, items))
						.setNegativeButton("取消", new DismissDialogListener(this))
						.show();
			} else {
				new AlertDialog.Builder(getActivity())
						.setMessage("智慧公交\n暂时没有通知")
						.setNeutralButton("确定",
								new NoOpDialogListener(this)).show();
			}
		} catch (Exception e) {
			Log.i("281-exception-sys_info:", "sys_info");
			Toast.makeText(getActivity(), "载入系统通知出错 :(",
					Toast.LENGTH_SHORT).show();

			e.printStackTrace();
		}

	}

	public void sys_info(View view) {
		Toast.makeText(getActivity(), "系统通知", Toast.LENGTH_SHORT).show();
	}

	public void user_help(View view) {
		Toast.makeText(getActivity(), "使用帮助", Toast.LENGTH_SHORT).show();
	}

	public void user_info() {
		Intent i = new Intent();
		i.setClass(getActivity(), User_Info.class);
		startActivity(i);
	}
}
