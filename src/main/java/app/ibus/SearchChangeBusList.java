/*
 * An Android screen that finds direct bus routes between two stops passed in the launching intent
 * and lists them. onCreate reads the stops, shows a spinner and starts a request thread.
 * queryBuses builds the query URL, and fetchBuses parses the XML reply into BusScheduleInfo
 * objects kept in the buses field. updateStatus turns that field into a status line and list rows
 * through buildBusItems and showBusList. addFavorite and saveHistory write into the favs and
 * his_inputs tables of the same SQLite file; btn_fav calls addFavorite, and saveHistory has no
 * caller here.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.analytics.agent.StatisticsAgent;

public class SearchChangeBusList extends Activity {
	//—————————这里是变量声明设置初始值
	List buses = null;
	/**
	 * Replaced with a new dialog by onCreate and by each refresh method, so this field only points
	 * at the most recent one.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Read from the STOPFROM and STOPTO extras, and used both in the query URL and in the favorite
	 * key "from->to".
	 */
	String stopFrom;
	String stopTo;
	/**
	 * Row maps with keys ID, LineNo and LineDes, rebuilt by updateStatus on each successful
	 * result.
	 */
	private List busItems;
	private ListView busListView;
	private TextView statusText;
	Bundle extras;
	SimpleAdapter adapter;
	private Button refreshAllButton;
	private Button refreshIdleButton;
	public Handler handler = new SearchChangeBusListHandler(this);

	/**
	 * Downloads the XML at url and returns one BusScheduleInfo per ResultBack element, in document
	 * order. Tags outside a ResultBack are ignored because car is still null.
	 */
	public static List fetchBuses(String url) throws IOException,
			XmlPullParserException {
		// An empty reply or one without ResultBack elements gives an empty list. A ResultBack with
		// no recognised children is still added, with unset fields.
		List buses = new ArrayList();

		URL urlObject = new URL(url);
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		Log.i("680-URLReadXmlByPull",
				"getXML......");
		// The stream is decoded as UTF-8 whatever the XML declaration says.
		parser.setInput(urlObject.openConnection().getInputStream(), "UTF-8");
		Log.i("684-RLReadXmlByPull",
				"PullParseXML....start....");
		int eventType = parser.getEventType();
		BusScheduleInfo car = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text and document events; each comparison puts the literal
			// first, so a null name simply matches nothing.
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("ResultBack".equals(tagName)) {
					car = new BusScheduleInfo();
				}
				if (("Result".equals(tagName)) && car != null) {
					// nextText moves the parser onto the child's own END_TAG, so the END_TAG case
					// below never sees that child and only ResultBack end tags reach buses.add.
					car.setResult(parser.nextText());
				}
				if (("LineName".equals(tagName)) && car != null) {
					car.setLineName(parser.nextText());
				}
				if (("LineNo".equals(tagName)) && car != null) {
					car.setLineNo(parser.nextText());
				}
				if (("LineRtime".equals(tagName)) && car != null) {
					car.setRunTime(parser.nextText());
				}
				if (("LineRlen".equals(tagName)) && car != null) {
					car.setRunLength(parser.nextText());
				}
				if (("LineDes".equals(tagName)) && car != null) {
					car.setDescription(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("ResultBack".equals(tagName)) {
					// Each ResultBack start creates a fresh object, so two blocks give two
					// separate entries in order.
					buses.add(car);
				}
				break;
			}
			eventType = parser.next();
		}
		return buses;
	}

	/**
	 * Records text with type typ in his_inputs. A matching row is rewritten with count 1 and the
	 * current time; otherwise a new row with count 1 is inserted. Errors are printed and
	 * swallowed.
	 */
	final void saveHistory(int typ, String text) {
		Cursor cursor = null;
		BusDatabaseHelper helper = null;

		Log.i("Addhis_inputsLists", "typ=" + typ + " str=" + text);

		helper = new BusDatabaseHelper(getApplicationContext());
		helper.open();
		helper.close();
		SQLiteDatabase hisDb = SQLiteDatabase.openOrCreateDatabase(
				BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null);

		try {
			// text is bound as a parameter, while typ is appended as an int literal; the same
			// split applies to the update and insert below.
			String sql = "select his_id,his_string,his_type,his_count,his_time from his_inputs where his_string=?"
					+ " AND his_type=" + typ;
			Log.i("his", sql);

			if (hisDb.isOpen()) {
				Log.i("database isOpen()", "his");
			} else {
				hisDb = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath
						+ "/" + "ibus150318.db", null, ((Integer) null).intValue());
			}

			cursor = hisDb.rawQuery(sql, new String[] { String.valueOf(text) });
			Log.i("database.rawQuery", "his");
			if (cursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + cursor.getCount());
				// Both placeholders receive text: the first sets his_string to the same value, the
				// second selects the row.
				sql = "update his_inputs set his_string=?"
						+ ",his_type=" + typ + ",his_count=1"
						+ ",his_time='"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()) + "'" + " where his_string=?"
						+ " AND his_type=" + typ;
				hisDb.execSQL(sql, new Object[] { String.valueOf(text), String.valueOf(text) });

			} else {
				sql = "insert into his_inputs(his_string,his_type,his_time,his_count) values (?,"
						+ typ + ",'"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()) + "',1)";
				hisDb.execSQL(sql, new Object[] { String.valueOf(text) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

	}

	/**
	 * Returns true only when a new favs row was inserted. If a row with the same string and type
	 * exists, nothing changes and false is returned; an exception also leaves false.
	 */
	private boolean addFavorite(int typ, String text) {
		boolean update = false;
		Cursor cursor = null;
		BusDatabaseHelper helper = null;

		Log.i("AddFavLists", "typ=" + typ + " str=" + text);
		helper = new BusDatabaseHelper(getApplicationContext());
		helper.open();
		helper.close();
		SQLiteDatabase favDb = SQLiteDatabase.openOrCreateDatabase(
				BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null);
		try {
			String sql = "select fav_id,fav_string,fav_type,fav_count,fav_time from favs where fav_string=?"
					+ " AND fav_type=" + typ;
			Log.i("fav", sql);

			if (favDb.isOpen()) {
				Log.i("database isOpen()", "fav");
			} else {
				favDb = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath
						+ "/" + "ibus150318.db", null, ((Integer) null).intValue());
			}
			cursor = favDb.rawQuery(sql, new String[] { String.valueOf(text) });
			Log.i("database.rawQuery", "fav");
			if (cursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + cursor.getCount());
			} else {// No cursor.getCount()>0
				sql = "insert into favs(fav_string,fav_type,fav_time,fav_count) values (?,"
						+ typ
						+ ",'"
						+ (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
								.format(new Date()) + "',1)";
				favDb.execSQL(sql, new Object[] { String.valueOf(text) });
				update = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

		}

		return update;

	}

	/**
	 * Needs both stops non-empty, otherwise it only shows a toast. With a non-empty result whose
	 * first element is not Err, it shows the count and rebuilds the list. An empty result or an
	 * Err first element gives the "no direct bus" text.
	 */
	public void updateStatus() {
		statusText = (TextView) findViewById(R.id.textView);

		if (null != stopFrom && (!"".equals(stopFrom))
				&& null != stopTo && (!"".equals(stopTo))
				) {
			try {
				if (null != buses) {

					// Only the first element's Result is checked here, so an Err first entry marks
					// the whole reply as failed.
					if (buses.size() > 0 && !"Err".equals(((BusScheduleInfo) buses.get(0)).getResult())) {
						statusText.setText("共找到" + buses.size() + "种乘车方案");
						if (busItems != null) {
							busItems.clear();
						}
						busItems = buildBusItems();

						showBusList(busItems);

					} else if(buses.size() == 0 || (buses.size() > 0 && "Err".equals(((BusScheduleInfo) buses.get(0)).getResult()))) {
						statusText.setText("没有直达车，目前只支持直达查询");
					}
					
				} else {
					// buses is still null when no queryBuses call has succeeded, because
					// queryBuses catches exceptions without assigning.
					statusText.setText("相关公交车");
				}
			} catch (Throwable e) {
				statusText.setText("获取公交车信息失败 请返回重试");
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this,
					"请先确定站点的位置!请返回公交站点界面选择站点", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Binds each map's LineNo and LineDes to the two item views. An empty list still sets an
	 * adapter and then adds a "none found" toast.
	 */
	public void showBusList(List data) {

		try {
			adapter = new SimpleAdapter(this, data, R.layout.searchglistitem,
					new String[] { "LineNo", "LineDes" }, new int[] {
							R.id.listitem_lineno, R.id.listitem_linedes });

			busListView.setAdapter(adapter);
			busListView
					.setOnItemClickListener(new SearchChangeBusListItemClickListener(
							this));
		} catch (Exception ex) {
			Log.i("562-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "展现车辆数据出错 :(",
					Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}
		if (data.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有找到车辆信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Skips elements whose Result is Err; ID keeps the index into buses. Example: [Err, A, B]
	 * gives two rows with IDs 1 and 2.
	 */
	public List buildBusItems() {
		List list = new ArrayList();
		HashMap<String, Object> map;
		Log.i("336-cars.size()：", "" + buses.size());

		try {
			int list_size = buses.size();

			if (null != buses && list_size > 0) {
				for (int i = 0; i < buses.size(); i++) {
					if (!"Err".equals(((BusScheduleInfo) buses.get(i)).getResult())) {
						map = new HashMap<String, Object>();
						map.put("ID", i);
						map.put("LineNo",
								"路线:"
										+ ((BusScheduleInfo) buses.get(i))
												.getLineName());
						String desc = "";
						// With run length 12 and run time 30 the text is "里程：12公里；运行时间：30分钟". An
						// empty run length gives an empty description.
						if (!"".equals(((BusScheduleInfo) buses.get(i))
								.getRunLength())) {
							desc = "里程："
									+ ((BusScheduleInfo) buses.get(i)).getRunLength()
									+ "公里；";
						}
						if (!"".equals(((BusScheduleInfo) buses.get(i))
								.getRunLength())) {
							desc += "运行时间："
									+ ((BusScheduleInfo) buses.get(i)).getRunTime()
									+ "分钟";
						}

						map.put("LineDes", desc);

						list.add(map);
					}
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有找到相关公交车!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Log.i("426-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "载入路线信息出错 :(",
					Toast.LENGTH_SHORT).show();
			ex.printStackTrace();
		}

		return list;
	}

	public void btn_back(View v) {
		this.finish();
	}
	
	/**
	 * Saves the pair under type 1 as "from->to"; stops A and B give "A->B". A repeat tap reports
	 * it was not added.
	 */
	public void btn_fav(View v){
		boolean update=addFavorite(1, stopFrom+"->"+stopTo);
		if(update){
			Toast.makeText(getApplicationContext(),
					"已将"+stopFrom+"->"+stopTo+"加入收藏"
					, Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(getApplicationContext(),
					stopFrom+"->"+stopTo+"未加入收藏(是否之前已收藏过？)"
					, Toast.LENGTH_SHORT).show();
		}
		
		
	}

	/**
	 * Sends both stop names URL-encoded plus the user id from preferences (empty if unset); the
	 * millisecond timestamp makes each request URL distinct. On failure the exception is printed
	 * and buses keeps its previous value.
	 */
	public void queryBuses() {
		SharedPreferences prefs = getSharedPreferences("awzbus",
				MODE_PRIVATE);
		String u = prefs.getString("mUser", "");

		String url = ServerConfig.baseUrl + "t_hc.asp?q1="
				+ URLEncoder.encode(stopFrom) + "&q2="
				+ URLEncoder.encode(stopTo) + "&t="
				+ (System.currentTimeMillis()) + "&uid=" + u;

		try {
			buses = fetchBuses(url);
			if (buses != null && buses.size() > 0) {
				Log.i("600-cars.size()=", "" + buses.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The intent must carry extras, since getExtras is dereferenced directly. The thread receives
	 * this activity and an empty string.
	 */
	@SuppressWarnings({ "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_chg_bus_list);

		busListView = (ListView) findViewById(R.id.plc_list);
		
		extras = getIntent().getExtras();
		stopFrom = extras.getString("STOPFROM");
		stopTo = extras.getString("STOPTO");

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();

		SearchChangeBusListRequestThread carRequestThread = new SearchChangeBusListRequestThread(this,
				"");
		carRequestThread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are both reported to the statistics agent so its session timing stays
		// paired.
		StatisticsAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
	}

	// 刷新车辆
	public void search_car(View v) {
		if (refreshAllButton != null) {
			refreshAllButton.setText("刷新全部");
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();

		SearchChangeBusListRequestThread carRequestThread = new SearchChangeBusListRequestThread(this, "");
		carRequestThread.start();
	}

	/**
	 * Same as search_car, except it labels refreshIdleButton; the thread still gets an empty
	 * string, so the request is identical.
	 */
	public void search_car0(View v) {
		if (refreshIdleButton != null) {
			refreshIdleButton.setText("刷新空闲");
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();

		SearchChangeBusListRequestThread carRequestThread = new SearchChangeBusListRequestThread(this, "");
		carRequestThread.start();
		
	}
}
