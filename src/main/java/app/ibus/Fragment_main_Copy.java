/*
 * Builds a three-page tab screen with a sliding cursor image, without statistics or sliding-menu
 * handling. onCreateView runs initCursor, initTabs and initPager in that order, because the
 * page-change listener reads the cursor geometry when it is built. MyOnPageChangeListener shares
 * currentPage, pageViews, tabCursor, pager and userDragging with the fragment. Besides animating
 * the cursor, it sends the pager back to the first page after repeated scroll callbacks on the
 * last page while userDragging is false.
 */
package app.ibus;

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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant that wires only the line page's search button and has no history lists. userDragging
 * is set only by TabSwitchListener, once a tab is clicked.
 */
public class Fragment_main_Copy extends Fragment{
	private View rootView,changeView,lineView,stationView;
	private RadioButton changeTab,lineTab,stationTab;
	ViewPager pager;
	/**
	 * Package-visible because MyOnPageChangeListener reads its size to find the last page.
	 */
	List pageViews;
	ImageView tabCursor;//头部tab滑动模块
	int cursorWidth;//游标图片宽度
	int cursorOffset = 0;//位移偏移量
	int currentPage = 0;//当前滑动页码
	/**
	 * While this is false, onPageScrollStateChanged can send the pager back to page 0.
	 */
	boolean userDragging = false;
	public Fragment_main_Copy() {
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.bus_searchs, container, false);
		
		initCursor();//初始化动画
    	initTabs();//初始化tab
    	initPager();//初始化页卡内容区

		return rootView;
	}

	private void initPager() {
		pager= (ViewPager) rootView.findViewById(R.id.vPager);
         

		pageViews = new ArrayList();
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		//添加第一个页面
		changeView=inflater.inflate(R.layout.main_bus_change, null);
		//添加第二个页面
		lineView=inflater.inflate(R.layout.main_bus_line, null);
		// The edit_line view is read as a TextView and handed to the button's listener together
		// with this fragment.
		TextView tv_line_sel=(TextView) lineView.findViewById(R.id.edit_line);
		((Button)lineView.findViewById(R.id.btn_line_sea)).setOnClickListener(new LineEditOpenListener(this, tv_line_sel));
		//添加第三个页面
		stationView = inflater.inflate(R.layout.main_bus_station, null);
		
		//集合需要滑动的页面
		pageViews.add(changeView);
		pageViews.add(lineView);
		pageViews.add(stationView);

		pager.setAdapter(new MyViewPagerAdapter(this, pageViews));
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOnPageChangeListener(this));
	}


	private void initTabs() {
		changeTab = (RadioButton) rootView.findViewById(R.id.tv_tab_change);
		lineTab = (RadioButton) rootView.findViewById(R.id.tv_tab_line);
		stationTab = (RadioButton) rootView.findViewById(R.id.tv_tab_station);

		// Indices 0, 1 and 2 match the order in which initPager adds the pages.
		changeTab.setOnClickListener( new TabSwitchListener(this, 0));
		lineTab.setOnClickListener( new TabSwitchListener(this, 1));
		stationTab.setOnClickListener( new TabSwitchListener(this, 2));
	}
	
	private void initCursor() {
		tabCursor = (ImageView) rootView.findViewById(R.id.tab_cursor);
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_curosr).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率宽度
		// Integer math: width 1080 with cursor 100 gives (360 - 100) / 2 = 130.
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
	  final Fragment_main_Copy fragment;
	  int pageWidth;
	  int doubleWidth;
	  /**
	   * Counts consecutive onPageScrolled calls that report the last page while it is current; any
	   * other call resets it to 0.
	   */
	  int settleCount;

	  public MyOnPageChangeListener(Fragment_main_Copy fragment)
	  {
	    this.fragment = fragment;
	    // One tab's width, for example 130 * 2 + 100 = 360 for width 1080.
	    this.pageWidth = fragment.cursorOffset * 2 + fragment.cursorWidth;
	    this.doubleWidth = this.pageWidth * 2;
	    this.settleCount = 0;
	  }

	  @Override
	  public void onPageScrollStateChanged(int state)
	  {
	    Log.i("Changed-currIndex:" + this.fragment.currentPage, "Changed-arg0:" + state);
	    // Two or more such callbacks before a state change, with userDragging false, send the
	    // pager to page 0. For example, on page 2 three onPageScrolled(2, ...) calls make
	    // settleCount 3, so the next state change slides the cursor from 720 to 0 and selects page
	    // 0.
	    if ((this.settleCount > 1) && (!this.fragment.userDragging))
	    {
	      // 跳转到第一个页面
	      onPageSelected(0);
	      // Reset so the jump fires once for each run of callbacks.
	      this.settleCount = 0;
	    }
	  }

	  @Override
	  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	  {
	    Log.i("currIndex:" + this.fragment.currentPage, "arg0:" + position);
	    // The last index is size - 1, which is 2 with three pages.
	    if ((this.fragment.currentPage == this.fragment.pageViews.size() - 1) && (this.fragment.currentPage == position))
	      this.settleCount = (1 + this.settleCount);
	    else
	      this.settleCount = 0;
	  }

	  @Override
	  public void onPageSelected(int position)
	  {
	    // 当前页页卡移动动画
	    Animation animation = new TranslateAnimation(this.pageWidth * this.fragment.currentPage, this.pageWidth * position, 0.0F, 0.0F);
	    // Updated only after the animation has read the old page as its start.
	    this.fragment.currentPage = position;
	    animation.setFillAfter(true);
	    animation.setDuration(300L);
	    this.fragment.tabCursor.startAnimation(animation);
	    // Also moves the pager, so a direct call like the one in onPageScrollStateChanged changes
	    // the page, not only the cursor.
	    this.fragment.pager.setCurrentItem(position);
	    Log.i("main", "您选择了" + this.fragment.pager.getCurrentItem() + "页卡。views.size()：" + this.fragment.pageViews.size());
	  }

	}

	public static class MyViewPagerAdapter extends PagerAdapter
	{
	  final Fragment_main_Copy fragment;
	  private List views;

	  public MyViewPagerAdapter(Fragment_main_Copy fragment, List indexViews)
	  {
	    super();
	    this.fragment = fragment;
	    this.views = indexViews;

	  }

	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object)
	  {
	    container.removeView((View)this.views.get(position));
	  }

	  @Override
	  public int getCount()
	  {
	    return this.views.size();
	  }

	  @Override
	  public Object instantiateItem(ViewGroup container, int position)
	  {
	    // Returns the View itself as the page key, matched by identity in isViewFromObject.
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
