package app.ibus;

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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with three pager tabs (transfer, line, station); the tab radio buttons, the sliding
 * white cursor and the pager page are kept in step through currentPage.
 */
public class Fragment_main_Copy_DB extends Fragment {
    ViewPager pager;// 页卡内容pager
    private List<View> pages;// 用来向PagerAdapter提供视图
    private View changeView, lineView, stationView;// Tab1, Tab2, Tab3

    ImageView cursorView;//移动的白条
    RadioButton tabChange, tabLine, tabStation;//换乘， 路线， 站点
    /**
     * Left margin in pixels that centres the cursor image inside one third of the screen width.
     */
    int cursorOffset = 0;
    int cursorWidth;
    /**
     * Only 0, 1 and 2 occur, matching the order in which pages are added in initPager.
     */
    int currentPage = 0;//当前页，0=换乘，1=路线查询，2=站点查询
    EditText stationInput;
    Button stationSchButton;
    TextView lineInput;
    private ListView stationList;

    private List<StationInfo> stations = new ArrayList<StationInfo>();
    private LineSearchAdapter stationAdapter;
    private View rootView;

    public Fragment_main_Copy_DB() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// The cursor has to be set up before the pager, because the page listener built in
    	// initPager reads cursorWidth and cursorOffset once, in its constructor.
    	rootView = inflater.inflate(R.layout.bus_searchs, container, false);
    	initCursor();
        initTabs();
        initPager();
        return rootView;
	}

    @SuppressWarnings("deprecation")
	private void initPager() {
        pager = (ViewPager) rootView.findViewById(R.id.vPager);
        // Page 0 is selected first, so swipes on the pager start out going to the sliding menu;
        // onPageSelected changes this from then on.
        MainActivity.slidingMenu.removeIgnoredView(pager)  ;
        Log.i("main65","removeIgnoredView");
        pages = new ArrayList<View>();
        LayoutInflater mLi = getActivity().getLayoutInflater();

        // Each page is inflated without a parent so that the pager adapter can attach it itself in
        // instantiateItem.
        changeView = mLi.inflate(R.layout.main_bus_change, null);
        lineView = mLi.inflate(R.layout.main_bus_line, null);

        lineInput = (TextView) lineView.findViewById(R.id.edit_line);

        Button btnBusLineSea = (Button) lineView.findViewById(R.id.btn_line_sea);//输入框跳转
        btnBusLineSea.setOnClickListener(new StationEditLineListener(this));

        stationView = mLi.inflate(R.layout.main_bus_station, null);
        stationSchButton = (Button)stationView.findViewById(R.id.btn_station_sch);
        stationInput = (EditText)stationView.findViewById(R.id.edit_station);
        stationInput.setOnClickListener(new StationSchListener(this));
        stationSchButton.setOnClickListener(new StationSchButtonListener(this));

        // The order of adding fixes the page indexes used by TabButtonListener and by
        // onPageSelected.
        pages.add(changeView);
        pages.add(lineView);
        pages.add(stationView);

        // 数据适配器
        PagerAdapter mPagerAdapter = new MyViewPagerAdapter(this, pages);
        pager.setAdapter(mPagerAdapter);

        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

	/**
	 * 执行查询输入的站点
	 */
	final void searchStations() {
        // The list is cleared first because queryStations appends to it; without this a repeated
        // search would show the old results too.
        stations.clear();
        queryStations();
        if (stations.size()  > 0) {
            stationAdapter = new LineSearchAdapter(getActivity(), stations);
            stationList = (ListView)stationView.findViewById(R.id.lv_station);
            stationList.setAdapter(stationAdapter);
      //加载适配器
            stationList.setOnItemClickListener(new StationItemClickListener(this));
      //设置列表项的点击事件
        } else {
            Toast.makeText(getActivity(), "未找到相关的路线", Toast.LENGTH_SHORT).show();
        }
    }

    /**   查询公交信息   */
    private void queryStations() {
        String sql;
        Cursor cursor = null;
        Log.i("Fragment_main","new BusDb");
        // The helper is opened and closed right away, before the file under dataPath is opened
        // directly.
        BusDatabaseHelper myDb = new BusDatabaseHelper(getActivity());
        myDb.open();
        myDb.close();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"
                + "ibus150318.db", null);

        // The text goes in as a bound parameter, so quotes in the station name cannot change the
        // SQL.
        String strInput = this.stationInput.getText().toString();
        try {
            sql="select qmstation_id,qmstation_name,qmstation_bus,qmstation_char from Station where qmstation_name = ?"
                    + " order by qmstation_char,qmstation_name";

            Log.i("bus sql v131128 22:14", sql);
            if (database.isOpen()) {
                Log.i("database isOpen()", "");
            } else {
                database = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/"
                        + "ibus150318.db", null, ((Integer) null).intValue());
            }
            cursor = database.rawQuery(sql, new String[] { strInput });
            Log.i("database.rawQuery", "");
            if (cursor.getCount() > 0) {
                Log.i("cursor.getCount()", "" + cursor.getCount());
                while (cursor.moveToNext()) {
                    Log.i("while (cursor.moveToNext())", "");
                    Log.i("bus", cursor.getString(cursor.getColumnIndex("qmstation_bus")));
                    StationInfo si = new StationInfo();
                    si.setId(cursor.getInt(cursor.getColumnIndex("qmstation_id")));
                    si.setName(cursor.getString(cursor.getColumnIndex("qmstation_name")));
                    si.setBuses(cursor.getString(cursor.getColumnIndex("qmstation_bus")));
                    si.setInitials(cursor.getString(cursor.getColumnIndex("qmstation_char")));
                    stations.add(si);
                }
            }
        } finally {
            cursor.close();
            database.close();
        }
    }

    private void initTabs() {
        tabChange = (RadioButton) rootView.findViewById(R.id.tv_tab_change);
        tabLine = (RadioButton) rootView.findViewById(R.id.tv_tab_line);
        tabStation = (RadioButton) rootView.findViewById(R.id.tv_tab_station);
        tabChange.setOnClickListener(new TabButtonListener(this, 0));
        tabLine.setOnClickListener(new TabButtonListener(this, 1));
        tabStation.setOnClickListener(new TabButtonListener(this, 2));
    }

    private void initCursor() {
        	  
        cursorView = (ImageView) rootView.findViewById(R.id.tab_cursor) ;
        // The bitmap is decoded only to read its width in pixels.
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_curosr).getWidth();
        DisplayMetrics dm = new DisplayMetrics() ;  
        
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm)  ;  
        int screenW = dm.widthPixels  ;
        // Example: on a 1080 px wide screen with a 60 px cursor, screenQ = 360 and cursorOffset =
        // (360 - 60) / 2 = 150.
        int screenQ = screenW / 3;//用来确定图片所在的View大小
        cursorOffset = (screenQ - cursorWidth) / 2;

        Matrix matrix = new Matrix();
        // The shift is applied through the image matrix, so the animation later moves the whole
        // view from this starting point.
        matrix.postTranslate(cursorOffset, 0);  
        cursorView.setImageMatrix(matrix);
    }

    /**
     * Moves the cursor under the selected tab, checks the matching radio button and decides whether
     * the sliding menu should get swipe gestures.
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	final Fragment_main_Copy_DB fragment;
        int slideEnd, slideDistance;
    
        public MyOnPageChangeListener(Fragment_main_Copy_DB fragment) {
        	super();
        	this.fragment = fragment;
        	// One tab's width: the cursor plus its margin on each side. Example: 60 + 150 * 2 = 360
        	// px, which is one third of 1080. These values are read once, so initCursor must run
        	// before this object is built.
        	slideDistance = fragment.cursorWidth + fragment.cursorOffset * 2;
        	// Start of the third tab, which is twice the distance of one tab.
        	slideEnd = slideDistance * 2;
        }
    
    
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int curr) {
            // The animation starts at the previous page's position, so currentPage must still hold the
            // old page here and only be updated afterwards.
            Animation animation = new TranslateAnimation(
                    slideDistance * fragment.currentPage, slideDistance * curr, 0, 0);
            fragment.currentPage = curr;
            // Keeps the cursor at its end position after the animation; the view itself never moves.
            animation.setFillAfter(true);
            animation.setDuration(300);
            fragment.cursorView.startAnimation(animation);
            if (fragment.currentPage == 0) {
                fragment.tabChange.setChecked(true);
            }
            if (fragment.currentPage == 1) {
                fragment.tabLine.setChecked(true);
            }

            if (fragment.currentPage == 2) {
                fragment.tabStation.setChecked(true);
            }
            Log.i("main", "您选择了" + fragment.pager.getCurrentItem() + "页卡");
            // On the first page the pager no longer ignores swipes, so a swipe can open the sliding
            // menu. On the other pages the pager takes the swipe so the user can page back.
            if(fragment.currentPage==0)
    		{
            	MainActivity.slidingMenu.removeIgnoredView(fragment.pager)  ;
            	Log.i("main245","removeIgnoredView");
    		}
            else
            {
            	MainActivity.slidingMenu.addIgnoredView(fragment.pager)  ;
            	Log.i("main249","addIgnoredView");
           }
        }
    }

    /**
     * Serves a fixed list of views that were inflated up front. Each page object is the view itself.
     */
    public static class MyViewPagerAdapter extends PagerAdapter {
    	final Fragment_main_Copy_DB fragment;
    	private List<View> views;

    	public MyViewPagerAdapter(Fragment_main_Copy_DB fragment,
    			List<View> views) {
    		super();
    		this.fragment = fragment;
    		this.views = views;
    	}

    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
    		// Only detaches the view; the list still holds it, so it can be added again later.
    		container.removeView(views.get(position));
    	}

    	@Override
    	public int getCount() {
    		return views.size();
    	}

    	@Override
    	public Object instantiateItem(ViewGroup container, int position) {
    		// The view is added at index 0. It must not already have a parent, which holds because
    		// destroyItem removes it first.
    		container.addView(views.get(position), 0);
    		return views.get(position);
    	}

    	@Override
    	public boolean isViewFromObject(View view, Object object) {
    		// This works because instantiateItem returns the view itself as the key.
    		return view == object;
    	}
    }
}
