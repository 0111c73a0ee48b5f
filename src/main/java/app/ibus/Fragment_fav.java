/*
 * Builds the favourites page as three ListViews in a ViewPager, with three radio tabs kept in step
 * with the pages. initLists reads every favs row, newest first, into favItems and splits them by
 * fav_type into transfer, line and station lists, each with a new BusItemAdapter. The item
 * listeners get this fragment, and through it deleteFav, initLists and the adapters. The page
 * listener keeps currentPage and the checked tab up to date, and tells the shared sliding menu
 * whether to take swipes over the pager.
 */
package app.ibus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用（收藏）页：三个页卡（换乘、线路、站点），列出 favs 表中 fav_type 为 1（"起点->终点"）、
 * 2（线路）、3（站点）的收藏，结构同 Fragment_main 的历史记录。
 */
public class Fragment_fav extends Fragment {
	private View rootView;
	RadioButton changeTab, lineTab, stationTab;
	ViewPager pager;
	private List pageViews;
	int currentPage = 0;// 当前页码
	BusItemAdapter changeAdapter;
	BusItemAdapter lineAdapter;
	BusItemAdapter stationAdapter;
	private ListView changeList, lineList, stationList;
	private List favItems = new ArrayList();

	public Fragment_fav() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fav, container, false);
		// initTabs runs first because the page listener checks the tab buttons, and initLists
		// needs the three ListViews that initPager creates.
		initTabs();// 初始化tab
		initPager();// 初始化页卡内容区
		initLists();
		return rootView;
	}

	private void initPager() {
		pager = (ViewPager) rootView.findViewById(R.id.vPager);
		// As in Fragment_main: on page 0 the sliding menu may take swipes over the pager.
		MainActivity.slidingMenu.removeIgnoredView(pager);

		// 常用换乘
		changeList = new ListView(getActivity());
		changeList.setOnItemClickListener(new FavChgItemClickListener(this));
		changeList.setOnItemLongClickListener(new FavChgItemLongClickListener(this));
		// 常用线路
		lineList = new ListView(getActivity());
		lineList.setOnItemClickListener(new FavLineItemClickListener(this));
		lineList.setOnItemLongClickListener(new FavLineItemLongClickListener(this));
		// 常用站点
		stationList = new ListView(getActivity());
		stationList.setOnItemClickListener(new FavStationItemClickListener(this));
		stationList.setOnItemLongClickListener(new FavPlaceItemLongClickListener(this));

		// Page order is tab order: 0 transfers, 1 lines, 2 stations, as in FavTabClickListener's
		// indexes and the page listener.
		pageViews = new ArrayList();
		pageViews.add(changeList);
		pageViews.add(lineList);
		pageViews.add(stationList);

		pager.setAdapter(new Fragment_main.MyViewPagerAdapter(null, pageViews)); // the pages are fixed views, as in Fragment_main
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}

	private void initTabs() {
		changeTab = (RadioButton) rootView.findViewById(R.id.tv_tab_change);
		lineTab = (RadioButton) rootView.findViewById(R.id.tv_tab_line);
		stationTab = (RadioButton) rootView.findViewById(R.id.tv_tab_station);

		changeTab.setOnClickListener(new FavTabClickListener(this, 0));
		lineTab.setOnClickListener(new FavTabClickListener(this, 1));
		stationTab.setOnClickListener(new FavTabClickListener(this, 2));
	}

	/**
	 * 重新读取收藏，按类型分到三个列表，每个列表换上新的适配器。
	 */
	final void initLists() {
		List changeItems = new ArrayList();
		List lineItems = new ArrayList();
		List stationItems = new ArrayList();

		// Clearing first keeps repeated calls from adding the rows twice.
		favItems.clear();
		loadFavs();
		for (int i = 0; i < favItems.size(); i++) {
			BusLineSummary item = (BusLineSummary) favItems.get(i);
			// A fav_type other than 1, 2 or 3 goes into no list.
			if (item.getType().intValue() == 1)
				changeItems.add(item);
			else if (item.getType().intValue() == 2)
				lineItems.add(item);
			else if (item.getType().intValue() == 3)
				stationItems.add(item);
		}

		// Each call makes new adapters, so these fields point at what the lists show now.
		changeAdapter = new BusItemAdapter(getActivity(), changeItems);
		changeList.setAdapter(changeAdapter);
		lineAdapter = new BusItemAdapter(getActivity(), lineItems);
		lineList.setAdapter(lineAdapter);
		stationAdapter = new BusItemAdapter(getActivity(), stationItems);
		stationList.setAdapter(stationAdapter);
	}

	/* 载入收藏 */
	private void loadFavs() {
		BusDatabaseHelper datebasehelper = new BusDatabaseHelper(getActivity());
		datebasehelper.open();
		datebasehelper.close();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null);

		Cursor cursor = null;
		try {
			// Ordered by fav_time descending, so each list keeps the newest favourite first after
			// the split.
			String sql = "select fav_id,fav_string,fav_type,fav_count,fav_time from favs order by fav_time desc";
			Log.i("Favs", sql);
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				BusLineSummary item = new BusLineSummary();
				item.setId(cursor.getInt(cursor.getColumnIndex("fav_id")));
				item.setText(cursor.getString(cursor.getColumnIndex("fav_string")));
				item.setType(cursor.getInt(cursor.getColumnIndex("fav_type")));
				item.setTime(cursor.getString(cursor.getColumnIndex("fav_time")));
				item.setCount(cursor.getInt(cursor.getColumnIndex("fav_count")));
				favItems.add(item);
			}
		} catch (Exception e) {
			// A failure part way keeps the rows read before it and is only logged.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			// The cursor and the database are closed here even when the query fails.
			db.close();
		}
	}

	/* 删除收藏：typ 为 fav_type（1 换乘，2 线路，3 站点） */
	final boolean deleteFav(int typ, String str) {
		Log.i("DelFavLists", "typ=" + typ + " str=" + str);
		BusDatabaseHelper datebasehelper = new BusDatabaseHelper(getActivity());
		datebasehelper.open();
		datebasehelper.close();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null);
		try {
			// Every row with this text and type goes, duplicates included; e.g. deleteFav(2, "K1")
			// removes every line favourite shown as K1.
			db.execSQL("delete from favs where fav_string=? AND fav_type=?", new Object[] { str, typ });
			// True means the statement ran, even when no row matched.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		// Reached only when the delete threw.
		return false;
	}

	/**
	 * Fragment_fav 页卡切换监听：选中对应的tab；同 Fragment_main，只有第一页让滑动菜单接收滑动手势。
	 */
	public static class MyOnPageChangeListener
		implements ViewPager.OnPageChangeListener
	{
		final Fragment_fav fragment;

		public MyOnPageChangeListener(Fragment_fav fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Positions beyond 2 check no tab but still set currentPage.
			this.fragment.currentPage = position;
			if (position == 0)
				this.fragment.changeTab.setChecked(true);
			if (position == 1)
				this.fragment.lineTab.setChecked(true);
			if (position == 2)
				this.fragment.stationTab.setChecked(true);
			// On page 0 the sliding menu takes swipes; on pages 1 and 2 the menu ignores the
			// pager, so swipes turn pages instead.
			if (position == 0)
			{
				MainActivity.slidingMenu.removeIgnoredView(this.fragment.pager);
				return;
			}
			MainActivity.slidingMenu.addIgnoredView(this.fragment.pager);
		}
	}
}
