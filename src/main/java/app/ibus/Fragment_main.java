/*
 * Builds the bus search screen: a three-page ViewPager (transfer, line and station search) under
 * three radio-button tabs with a sliding cursor image, with each page's list filled from search
 * history in the his_inputs table. onCreateView runs initCursor, initTabs, initPager and bindLists
 * in that order. The page-change listener reads the cursor geometry when it is built, and
 * bindLists looks up lists inside the page views that initPager inflates. MyOnPageChangeListener
 * shares currentPage, tabCursor, the tabs and pager with the fragment; it moves the cursor, checks
 * the matching tab and sets whether the activity's sliding menu ignores the pager. deleteHistory
 * removes rows, and bindLists rebuilds the three lists from a fresh read.
 */
package app.ibus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import com.analytics.agent.StatisticsAgent;

public class Fragment_main extends Fragment{
	private View rootView,changeView,lineView,stationView;
	RadioButton changeTab,lineTab,stationTab;
	ViewPager pager;
	/**
	 * Holds the three page roots in pager order, so a list index is the page number used by the
	 * tabs and the cursor.
	 */
	private List pageViews;
	ImageView tabCursor;//头部tab滑动模块
	int cursorWidth;//游标图片宽度
	int cursorOffset = 0;//位移偏移量
	/**
	 * MyOnPageChangeListener reads this as the start page of the cursor animation before it
	 * overwrites it, so it must match the page the cursor is drawn on.
	 */
	int currentPage = 0;//当前滑动页码
	BusItemAdapter changeAdapter; 
	BusItemAdapter lineAdapter; 
	BusItemAdapter stationAdapter; 
	private List changeItems = new ArrayList();
	private List lineItems = new ArrayList();
	/**
	 * Cleared by bindLists, then appended to by loadHistory with up to 50 BusLineSummary rows; the
	 * three page lists are split from it.
	 */
	private List historyItems = new ArrayList();
	EditText lineInput;
	EditText stationInput;
	EditText changeStartInput;
	EditText changeStopInput;
	Button stationSearchButton;
	public Fragment_main() {
	}
	@Override 
	public void onResume() {
	    super.onResume(); 
	    // Reports the host activity, not the fragment, to StatisticsAgent each time this fragment
	    // resumes; onPause reports the matching pause.
	    StatisticsAgent.onResume(this.getActivity());
	} 
	@Override 
	public void onPause() {
	    super.onPause(); 
	    StatisticsAgent.onPause(this.getActivity());
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to container; the fragment machinery adds the returned view
		// itself.
		rootView = inflater.inflate(R.layout.bus_searchs, container, false);
	
		// Order matters: MyOnPageChangeListener, built in initPager, reads cursorOffset and
		// cursorWidth set here, and bindLists needs the page views from initPager.
		initCursor();//初始化动画
    	initTabs();//初始化tab
    	initPager();//初始化页卡内容区
    	bindLists();
		return rootView;
	}

	private void initPager() {
		pager= (ViewPager) rootView.findViewById(R.id.vPager);
         
		// Page 0 starts selected, so the pager starts outside the sliding menu's ignored views;
		// MyOnPageChangeListener adds it back on the other pages.
		MainActivity.slidingMenu.removeIgnoredView(pager);
		Log.i("main65","removeIgnoredView");
		
		
		pageViews = new ArrayList();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		//添加第一个页面
		changeView=inflater.inflate(R.layout.main_bus_change, null);
		Button btnChaSch=(Button) changeView.findViewById(R.id.btn_change);
		changeStartInput=(EditText) changeView.findViewById(R.id.edit_change_start);
		changeStopInput=(EditText) changeView.findViewById(R.id.edit_change_stop);
		changeStartInput.setOnClickListener( new MainFromStationClickListener(this));
changeStopInput.setOnClickListener( new MainToStationClickListener(this));
		btnChaSch.setOnClickListener(new MainChgSearchClickListener(this));
		
		//添加第二个页面
		lineView=inflater.inflate(R.layout.main_bus_line, null);
		lineInput= (EditText)lineView.findViewById(R.id.edit_line);
		Button btnSch=(Button)lineView.findViewById(R.id.btn_line_sea);
		lineInput.setOnClickListener(new MainLineEditClickListener(this));
		btnSch.setOnClickListener(new MainLineSearchClickListener(this));
		
		//添加第三个页面
		stationView = inflater.inflate(R.layout.main_bus_station, null);
		stationSearchButton = (Button)stationView.findViewById(R.id.btn_station_sch);
		stationInput=(EditText)stationView.findViewById(R.id.edit_station);
		stationInput.setOnClickListener(new MainStationSchListClickListener(this));
		stationSearchButton.setOnClickListener(new MainStationSearchClickListener(this));
		//集合需要滑动的页面
		pageViews.add(changeView);
		// Insertion order fixes page indices 0, 1 and 2, which must match the tab indices passed
		// in initTabs and the tab checks in onPageSelected.
		pageViews.add(lineView);
		pageViews.add(stationView);

		// The adapter stores this same list, not a copy, so the pages stay these three View
		// objects for as long as this view exists.
		pager.setAdapter(new MyViewPagerAdapter(this, pageViews));
		pager.setCurrentItem(0);
		// Built after initCursor, so its pageWidth is fixed from the cursor geometry at this
		// moment.
		pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}


	private void searchStation() {		
        // Only non-empty text starts the search; an empty field does nothing, but text of only
        // spaces still passes.
        String inputStation = stationInput.getText().toString();
        /*当站名文本框不为空时*/
        if (!"".equals(inputStation)){

            //跳转到车站线路列表界面
            Intent intent = new Intent();
    		intent.setClass(Fragment_main.this.getActivity(), SearchStationBusList.class);
    		Bundle bundle = new Bundle();
    		// The station name is sent under the key "STATION", which the receiving activity must
    		// read.
    		bundle.putString("STATION", inputStation);
    		intent.putExtras(bundle);
    		startActivity(intent);
        }
	}
	

	/**
	 * Package-visible final entry point that only delegates to searchStation.
	 */
	final void onSearchClick() {
		searchStation();
	}
	/**
	 * Adapters and item listeners are attached once at least one history row loaded. With no
	 * history the lists stay without an adapter and the three adapter fields stay null; once they
	 * are set they are replaced on each call, so deleting the last row empties its list.
	 */
	final void bindLists() {

		// These lookups need the page views from initPager, so bindLists must not run before it.
		ListView changeList  = (ListView) changeView.findViewById(R.id.lv_change);
		ListView lineList = (ListView) lineView.findViewById(R.id.lv_line);
		ListView stationList = (ListView)stationView.findViewById(R.id.lv_station);
		/*换乘，直达线路，车站历史集合*/

		List changLines = new ArrayList();
		// New lists on each call, and the adapters below are rebuilt around them, so a rebuild
		// never shows rows read earlier.
		List lineLines = new ArrayList();
		List stationLines = new ArrayList();

		/*初始化历史记录*/
		historyItems.clear();
		// historyItems is cleared first because loadHistory only appends.
		loadHistory();
		if (historyItems.size() > 0 || changeAdapter != null){
			/*按类型分出换乘、直达线路和车站历史*/
			for (int i = 0; i < historyItems.size(); i++) {		
				// Type 1 goes to the transfer page, 2 to the line page and 3 to the station page;
				// rows of any other type are shown nowhere. For example, types [2, 1, 2] give one
				// transfer row and two line rows.
				if(((BusLineSummary) historyItems.get(i)).getType() == 1 )
					changLines.add(historyItems.get(i));
				else if (((BusLineSummary) historyItems.get(i)).getType() == 2 )
					lineLines.add(historyItems.get(i));
				else if (((BusLineSummary) historyItems.get(i)).getType() == 3 )
					stationLines.add(historyItems.get(i));
			}

			// A new adapter replaces any earlier one instead of updating it, with the activity as
			// context.
			changeAdapter = new BusItemAdapter(Fragment_main.this.getActivity(), changLines);
			changeList.setAdapter(changeAdapter); 
			
	        /*为公交列表项添加点击监听事件*/
			changeList.setOnItemClickListener(new ChangeRouteClickListener(this));
			changeList.setOnItemLongClickListener(new MainItemLongClickListener(this));
			
			lineAdapter = new BusItemAdapter(Fragment_main.this.getActivity(), lineLines);
			lineList.setAdapter(lineAdapter);
			lineList.setOnItemClickListener(new LineClickListener(this));
	        /*为公交列表项添加长点击监听事件*/
			lineList.setOnItemLongClickListener(new LineLongPressListener(this));

			stationAdapter = new BusItemAdapter(Fragment_main.this.getActivity(), stationLines);
			stationList.setAdapter(stationAdapter);
			stationList.setOnItemClickListener(new StationClickListener(this));
	        /*为公交列表项添加长点击监听事件*/
			stationList.setOnItemLongClickListener(new StationLongPressListener(this));
		}
		
	}
	
	/**
	 * 初始化文本选项卡按钮及其事件处理
	 */
	private void initTabs() {
		changeTab = (RadioButton) rootView.findViewById(R.id.tv_tab_change);
		lineTab = (RadioButton) rootView.findViewById(R.id.tv_tab_line);
		stationTab = (RadioButton) rootView.findViewById(R.id.tv_tab_station);

		// Each tab's listener carries its page index 0, 1 or 2, matching the order of pageViews.
		changeTab.setOnClickListener( new MainTabClickListener(this, 0));
		lineTab.setOnClickListener( new MainTabClickListener(this, 1));
		stationTab.setOnClickListener( new MainTabClickListener(this, 2));
	}
    /*载入历史纪录*/
    private void loadHistory(){
    	Log.i("Fragment_main", "HisInput new BusDb");
    	
		// The helper is opened and closed first; the query then runs on a database handle opened
		// directly by path, not through the helper.
		BusDatabaseHelper datebasehelper = new BusDatabaseHelper(Fragment_main.this.getActivity());
		Cursor cursor=null;
		datebasehelper.open();
		datebasehelper.close();

		// Opens dataPath plus the fixed file name directly, creating the file if it is absent.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath+"/"+"ibus150318.db", null);
			
		try {
			
			// Newest his_time first, ties ordered by lower his_count first, and at most 50 rows
			// (offset 0, count 50).
			String sql="select his_id,his_string,his_type,his_count,his_time from his_inputs order by his_time desc,his_count limit 0,50";
			Log.i("HisInput",sql);
			if(db.isOpen()){
				Log.i("database isOpen()","HisInput");
				
			}else{
				db = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null, ((Integer) null).intValue());
			}		
			cursor=	db.rawQuery(sql,null);
			
			Log.i("database.rawQuery","HisInput");

			// With no rows the list is cleared, so each page's list is empty when bindLists splits
			// it.
			if (cursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + cursor.getCount()); 
			while(cursor.moveToNext() ){
				Log.i("while (cursor.moveToNext())", "");
				Log.i("bus",cursor.getString(cursor.getColumnIndex("his_string")));
				BusLineSummary item=new BusLineSummary();
				// Columns are looked up by name, so the order of the select list above does not
				// matter.
				item.setId(cursor.getInt(cursor.getColumnIndex("his_id")));
				item.setText(cursor.getString(cursor.getColumnIndex("his_string")));
				// bindLists sorts history into pages by getType(), and this call fills it from
				// his_type.
				item.setType(cursor.getInt(cursor.getColumnIndex("his_type")));
				item.setTime(cursor.getString(cursor.getColumnIndex("his_time")));
				item.setCount(cursor.getInt(cursor.getColumnIndex("his_count")));
				
				historyItems.add(item);			
			} 
			}
			else{
				historyItems.clear();
			}
		} catch (Exception e) {
			// Any failure is printed and swallowed; rows added before it stay in historyItems, so
			// the pages can show a partial list.
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, so the cursor and database are closed before
			// loadHistory returns.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			db.close();
		}
    }
    
    /*删除历史纪录*/
    final boolean deleteHistory(int typ,String str){
    	// Deletes every row whose text and type both match, so repeated entries of the same search
    	// go together; the result is true when the statement runs, even if nothing matched, and
    	// false if it throws.
    	Log.i("DelhisLists","typ="+typ+" str="+str);

    	
    	BusDatabaseHelper datebasehelper = new BusDatabaseHelper(Fragment_main.this.getActivity());
    	datebasehelper.open();
    	datebasehelper.close();
    	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath+"/"+"ibus150318.db", null);
		
		Cursor cursor=null;
		try {
			
			String sql="delete from his_inputs where his_string=? AND his_type=?";
			Log.i("delete his",sql);
			if(db.isOpen()){
				Log.i("database isOpen()","his");
				
			}else{
				db = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null, ((Integer) null).intValue());
			}		
			// Values are bound as arguments, so quotes in str are not read as SQL.
			db.execSQL(sql, new Object[]{str, typ});
			// The finally block still closes db before this value reaches the caller.
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			db.close();
		}
		return false; 
		
    }
	private void initCursor() {
		tabCursor = (ImageView) rootView.findViewById(R.id.tab_cursor);
		// Decodes the cursor drawable only to read its width in pixels.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_curosr).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
		// Centers the cursor in the first third of the screen using integer division. For example,
		// width 720 and cursor 60 give (240 - 60) / 2 = 90, so the cursor spans 90 to 150 within
		// the 0 to 240 tab.
		cursorOffset = (dm.widthPixels / 3 - cursorWidth) / 2;//在屏幕宽度中间位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);// 将动画图片移到第一个选项卡居中处
		tabCursor.setImageMatrix(matrix);
	}

	/**
	 * 页卡切换监听者
	 */
	public static class MyOnPageChangeListener 
	  implements ViewPager.OnPageChangeListener
	{
	  final Fragment_main fragment;
	  int pageWidth;
	  int doubleWidth;

	  public MyOnPageChangeListener(Fragment_main fragment)
	  {
	    this.fragment = fragment;
	    // One tab step is offset + cursor + offset, about a third of the screen; for width 720
	    // that is 90 * 2 + 60 = 240.
	    this.pageWidth = fragment.cursorOffset * 2 + fragment.cursorWidth;
	    this.doubleWidth = this.pageWidth * 2;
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
	    // 当前页页卡移动动画
	    Animation animation = new TranslateAnimation(this.pageWidth * this.fragment.currentPage, this.pageWidth * position, 0.0F, 0.0F);
	    // Set only after the animation is built, because the start x uses the old page; going from
	    // page 0 to 2 with pageWidth 240 slides the cursor from 0 to 480.
	    this.fragment.currentPage = position;
	    // Keeps the cursor drawn at its end position; TranslateAnimation moves only the drawing,
	    // so each later slide starts from pageWidth times the old page.
	    animation.setFillAfter(true);
	    animation.setDuration(300L);
	    this.fragment.tabCursor.startAnimation(animation);
	    // Checks the radio button of the new page, so a swipe also updates the tabs.
	    if (this.fragment.currentPage == 0)
	      this.fragment.changeTab.setChecked(true);
	    if (this.fragment.currentPage == 1)
	      this.fragment.lineTab.setChecked(true);
	    if (this.fragment.currentPage == 2)
	      this.fragment.stationTab.setChecked(true);
	    Log.i("main", "您选择了" + this.fragment.pager.getCurrentItem() + "页卡");
	    // On page 0 the pager leaves the sliding menu's ignored views; on pages 1 and 2 it is
	    // added to them, so touches on the pager there do not drive the menu.
	    if (this.fragment.currentPage == 0)
	    {
	    	MainActivity.slidingMenu.removeIgnoredView(this.fragment.pager);
	      Log.i("main245", "removeIgnoredView");
	      return;
	    }
	    	MainActivity.slidingMenu.addIgnoredView(this.fragment.pager);
	    Log.i("main249", "addIgnoredView");
	  }

	}

	public static class MyViewPagerAdapter extends PagerAdapter
	{
	  final Fragment_main fragment;
	  private List views;

	  public MyViewPagerAdapter(Fragment_main fragment, List indexViews)
	  {
	    super();
	    this.fragment = fragment;
	    this.views = indexViews;

	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object)
	  {
	    // Removes by position from the stored list, so the view removed is that page's own root.
	    container.removeView((View)this.views.get(position));
	  }

	  @Override
	  public int getCount()
	  {
	    // Three here, since initPager adds three views.
	    return this.views.size();
	  }

	  @Override
	  public Object instantiateItem(ViewGroup container, int position)
	  {
	    // Inserts at child index 0 and returns the View itself as the page key, which is why
	    // isViewFromObject compares by identity.
	    container.addView((View)this.views.get(position), 0);
	    return this.views.get(position);
	  }

	  @Override
	  public boolean isViewFromObject(View view, Object object)
	  {
	    return view == object;
	  }
	}
}
