/*
 * Looks up the bus lines that serve one station and lists them. onCreate reads the station name
 * from the "STATION" intent extra, shows a spinner and starts a StationBusSearchThread.
 * loadBusLines makes a blocking network request and stores the parsed records in busLines;
 * showSearchResult changes views, so it must run on the UI thread, and it turns busLines into rows
 * through buildBusItems and bindAdapter. The handler and progressDialog fields are public so that
 * helper classes given this activity can reach them. addFavorite and addHistory write strings into
 * the favs and his_inputs tables of a SQLite file opened by path under BusDatabaseHelper.dataPath.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.StatisticsAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchStationBusList extends Activity {

	Bundle extras;

	private Button refreshIdleBtn, refreshAllBtn;

	private TextView resultView;

	private ListView listView;

	SimpleAdapter adapter;

	/**
	 * Row maps shown in the list, with keys ID, LineNo and LineDes; rebuilt on every
	 * showSearchResult call.
	 */
	private List busItems;

	/**
	 * Null until a fetch succeeds; a failed fetch leaves the previous value in place, because
	 * loadBusLines swallows the exception.
	 */
	List<BusScheduleInfo> busLines = null;

	public ProgressDialog progressDialog = null;

	/**
	 * Created with the activity instance, so it holds a reference to this screen for as long as
	 * the activity object lives.
	 */
	public Handler handler = new SearchStationBusListHandler(this);

	/**
	 * Null or empty makes showSearchResult show only a toast asking the user to pick a station
	 * first.
	 */
	String stationName;


	// Every ResultBack element of the response becomes one BusScheduleInfo.
	public static List fetchBusLines(String urlStr) throws IOException, XmlPullParserException {
		List list = new ArrayList();
		URL url = new URL(urlStr);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		Log.i("680-URLReadXmlByPull", "getXML......");
		InputStream urlstream = null;
		urlstream = url.openConnection().getInputStream();
		// The body is always decoded as UTF-8, whatever the server declares.
		parser.setInput(urlstream, "UTF-8");
		Log.i("684-RLReadXmlByPull", "PullParseXML....start....");
		BusScheduleInfo businfo = null;
		int eventType = parser.getEventType();
		String xmltagName = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName returns null for text events, so each comparison below keeps the constant on
			// the left.
			xmltagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Child tags that come before the first ResultBack are ignored, because businfo is
				// still null at that point.
				if ("ResultBack".equals(xmltagName)) {
					businfo = new BusScheduleInfo();
				}

				if ("Result".equals(xmltagName) && businfo != null) {
					// nextText reads up to the element's end tag, so the parser.next call at the
					// bottom of the loop moves past this whole element.
					businfo.setResult(parser.nextText());
				}
				if ("LineName".equals(xmltagName) && businfo != null) {
					businfo.setLineName(parser.nextText());
				}
				if ("LineNo".equals(xmltagName) && businfo != null) {
					businfo.setLineNo(parser.nextText());
				}

				if ("LineRtime".equals(xmltagName) && businfo != null) {
					businfo.setRunTime(parser.nextText());
				}
				if ("LineRlen".equals(xmltagName) && businfo != null) {
					businfo.setRunLength(parser.nextText());
				}

				if ("LineDes".equals(xmltagName) && businfo != null) {
					businfo.setDescription(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				// A record is added when its end tag is reached. For example, two ResultBack
				// elements give a list of size 2 in document order, and a response with none gives
				// an empty list.
				if ("ResultBack".equals(xmltagName)) {
					list.add(businfo);
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}

	/**
	 * Adds str as a favourite of type typ unless a row with the same fav_string and fav_type
	 * already exists. Returns true only when the insert ran, and false both for a duplicate and
	 * for any exception, which is printed and swallowed.
	 */
	private boolean addFavorite(int typ, String str) {
		boolean res = false;
		Cursor dbCursor = null;
		Log.i("AddFavLists", "typ=" + typ + " str=" + str);
		BusDatabaseHelper dbOpenHelper = new BusDatabaseHelper(
				getApplicationContext());
		dbOpenHelper.open();
		dbOpenHelper.close();
		SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(
				BusDatabaseHelper.dataPath + "/"
						+ "ibus150318.db", null);
		try {
			// str is passed as a bound parameter, while typ is an int concatenated into the text.
			String sql = "select fav_id,fav_string,fav_type,fav_count,fav_time from favs where fav_string=? AND fav_type="
					+ typ;
			Log.i("fav", sql);
			if (mDb.isOpen()) {
				Log.i("database isOpen()", "fav");
			} else {
				mDb = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath
						+ "/" + "ibus150318.db", null, ((Integer) null).intValue());
			}
			dbCursor = mDb.rawQuery(sql, new String[] { String.valueOf(str) });
			Log.i("database.rawQuery", "fav");

			if (dbCursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + dbCursor.getCount());
			} else {
				// The stored time uses the yyyy-MM-dd HH:mm:ss pattern in local time, so the text
				// values sort in time order.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sdf.format(new Date());
				sql = "insert into favs(fav_string,fav_type,fav_time,fav_count) values (?,"
						+ typ
						+ ",'"
						+ date
						+ "',"
						+ 1 + ")";
				// A new favourite always starts with fav_count 1.
				mDb.execSQL(sql, new Object[] { String.valueOf(str) });
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only the cursor is closed here, in finally, so it is closed on the exception path as
			// well.
			if (dbCursor != null && !dbCursor.isClosed()) {
				dbCursor.close();
			}
		}
		return res;
	}

	/**
	 * Records a search string in his_inputs. If a row with the same string and type exists, its
	 * time is refreshed and its count set back to 1; otherwise a new row is inserted. Exceptions
	 * are printed and swallowed.
	 */
	final void addHistory(int typ, String str) {
		Cursor dbCursor = null;
		Log.i("Addhis_inputsLists", "typ=" + typ + " str=" + str);
		BusDatabaseHelper dbOpenHelper = new BusDatabaseHelper(
				getApplicationContext());
		dbOpenHelper.open();
		dbOpenHelper.close();
		SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(
				BusDatabaseHelper.dataPath + "/"
						+ "ibus150318.db", null);
		try {
			String sql = "select his_id,his_string,his_type,his_count,his_time from his_inputs where his_string=? AND his_type="
					+ typ;
			Log.i("his", sql);
			if (mDb.isOpen()) {
				Log.i("database isOpen()", "his");
			} else {
				mDb = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath
						+ "/" + "ibus150318.db", null, ((Integer) null).intValue());
			}
			dbCursor = mDb.rawQuery(sql, new String[] { String.valueOf(str) });
			Log.i("database.rawQuery", "his");

			if (dbCursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + dbCursor.getCount());
				sql = "update his_inputs set his_string=?,his_type="
						+ typ
						+ ",his_count="
						+ 1
						+ ",his_time='"
						+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
								.format(new Date())
						+ "' where his_string=? AND his_type=" + typ;
				// The two bound values fill the his_string placeholder in SET and the one in
				// WHERE, in that order.
				mDb.execSQL(sql, new Object[] { String.valueOf(str), String.valueOf(str) });
			} else {
				String date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
						.format(new Date());
				sql = "insert into his_inputs(his_string,his_type,his_time,his_count) values (?,"
						+ typ + ",'" + date + "'," + 1 + ")";
				mDb.execSQL(sql, new Object[] { String.valueOf(str) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbCursor != null && !dbCursor.isClosed()) {
				dbCursor.close();
			}
		}
	}

	/**
	 * Picks one of four outcomes: a toast when no station name is set, a heading when busLines is
	 * null, a "none found" message when the list is empty, or the line count plus rebuilt rows.
	 * Any Throwable turns into an error message in the text view.
	 */
	public void showSearchResult() {
		resultView = (TextView) findViewById(R.id.textView);
		if (stationName == null || "".equals(stationName)) {
			Toast.makeText(this, "请先确定站点的位置!请返回公交站点界面选择站点", Toast.LENGTH_SHORT).show();
		} else {
			try {
				if (busLines != null) {
					if (busLines.size() > 0) {
						resultView.setText("共找到" + busLines.size() + "路车");
						// The old row list is cleared before the new one is built, so the previous
						// rows are dropped.
						if (this.busItems != null) {
							this.busItems.clear();
						}
						this.busItems = buildBusItems();
						bindAdapter(this.busItems);
					}
					if (busLines.size() == 0) {
						resultView.setText("查询的站点没有公交车，请重新搜索");
						Toast.makeText(this, "查询的站点没有公交车，请重新搜索",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					resultView.setText("相关公交车");
				}
			} catch (Throwable t) {
				resultView.setText("获取公交车信息失败 请返回重试");
				t.printStackTrace();
			}
		}
	}

	/**
	 * Binds each row's LineNo and LineDes values to the two text views of the searchsblistitem
	 * layout. A new adapter replaces the old one on every call.
	 */
	public void bindAdapter(List listItems) {
		try {
			adapter = new SimpleAdapter(this, listItems,
					R.layout.searchsblistitem, new String[] { "LineNo",
							"LineDes" }, new int[] { R.id.listitem_lineno,
							R.id.listitem_linedes });
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new StationBusItemClickListener(this));
		} catch (Exception e) {
			Log.i("562-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "展现车辆数据出错 :(",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// An empty list still gets bound, and the toast is shown in addition to that.
		if (listItems.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有找到车辆信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Makes one row per BusScheduleInfo whose result is not "Err". ID keeps the index into
	 * busLines, so rows still point to the right record after a skip; for example, if entry 0 is
	 * Err, the first row has ID 1.
	 */
	public List buildBusItems() {
		List listItems = new ArrayList();

		Log.i("336-cars.size()：", "" + busLines.size());

		try {
			int size = busLines.size();
			if (busLines == null || size <= 0) {
				Toast.makeText(getApplicationContext(), "没有找到相关公交车!",
						Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < busLines.size(); i++) {
					// entries whose Result is "Err" are skipped
					if (!"Err".equals(busLines.get(i)
							.getResult())) {
						Map showitem = new HashMap();
						showitem.put("ID", i);

						showitem.put("LineNo",
								"路线:"
										+ busLines.get(i)
												.getLineName());
						// The description stays empty when the run length is empty.
						String carnodesp = "";
						if (!"".equals(busLines.get(i)
								.getRunLength())) {
							// runLength holds LineRlen, shown as distance in kilometres; runTime holds
							// LineRtime, shown in minutes.
							carnodesp = "里程："
									+ busLines.get(i)
											.getRunLength() + "公里；";
						}

						// For example, a run length of 12 and a run time of 40 give
						// "里程：12公里；运行时间：40分钟".
						if (!"".equals(busLines.get(i)
								.getRunLength())) {
							carnodesp += "运行时间："
									+ busLines.get(i)
											.getRunTime() + "分钟";
						}

						showitem.put("LineDes", carnodesp);
						listItems.add(showitem);
					}

				}
			}
		} catch (Exception e) {
			Log.i("426-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "载入路线信息出错 :(",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return listItems;
	}

	public void btn_back(View v) {
		finish();
	}

	/**
	 * Type 3 marks a station favourite. A false result, whether from a duplicate or a database
	 * error, shows the "maybe already saved" toast.
	 */
	public void btn_fav(View v) {
		if (addFavorite(3, stationName)) {
			Toast.makeText(getApplicationContext(), "已将" + stationName + "加入收藏",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), stationName + "未加入收藏(是否之前已收藏过？)",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void loadBusLines() {

		// uid is the empty string when no "mUser" preference is stored.
		SharedPreferences settings = getSharedPreferences("awzbus",
				Context.MODE_PRIVATE);
		String uid = settings.getString("mUser", "");

		String stationUrl = ServerConfig.baseUrl + "t_station.asp";
		// The t parameter is the current time in milliseconds, so each request gets a distinct
		// URL. The one-argument URLEncoder.encode uses the platform default charset.
		String url = stationUrl + "?q=" + URLEncoder.encode(stationName) + "&t="
				+ System.currentTimeMillis() + "&uid=" + uid;
		try {
			busLines = fetchBusLines(url);
			if (busLines != null && busLines.size() > 0) {
				Log.i("600-cars.size()=", "" + busLines.size());
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_station_bus_list);
		listView = (ListView) findViewById(R.id.plc_list);
		extras = getIntent().getExtras();
		stationName =extras.getString("STATION");
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();
		// The spinner is shown before the search thread starts, so it is already on screen while
		// the request runs.
		new StationBusSearchThread(this,"").start();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Paired with onResume so the statistics agent can track visible time on this screen.
		StatisticsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		StatisticsAgent.onResume(this);
	}

	/**
	 * Starts the same search as onCreate with a fresh ProgressDialog that replaces the field. The
	 * only difference from search_car0 is which button label it resets.
	 */
	public void search_car(View v) {
		if (refreshAllBtn != null) {
			refreshAllBtn.setText("刷新全部");
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();
		new StationBusSearchThread(this,"").start();
	}

	/**
	 * Same search as search_car; it only resets the other refresh button's label.
	 */
	public void search_car0(View v) {
		if (refreshIdleBtn != null) {
			refreshIdleBtn.setText("刷新空闲");
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();
		new StationBusSearchThread(this,"").start();
	}

}
