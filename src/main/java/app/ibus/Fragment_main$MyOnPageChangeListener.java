package app.ibus;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 页卡切换监听者
 */
public class Fragment_main$MyOnPageChangeListener 
  implements ViewPager.OnPageChangeListener
{
  final Fragment_main fragment;
  int pageWidth;
  int doubleWidth;

  public Fragment_main$MyOnPageChangeListener(Fragment_main fragment)
  {
    this.fragment = fragment;
    // One tab's width: with the numbers above, 150 * 2 + 60 = 360, so the cursor for page n sits
    // at n * 360.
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
    this.fragment.currentPage = position;
    animation.setFillAfter(true);
    animation.setDuration(300L);
    this.fragment.tabCursor.startAnimation(animation);
    if (this.fragment.currentPage == 0)
      this.fragment.changeTab.setChecked(true);
    if (this.fragment.currentPage == 1)
      this.fragment.lineTab.setChecked(true);
    if (this.fragment.currentPage == 2)
      this.fragment.stationTab.setChecked(true);
    Log.i("main", "您选择了" + this.fragment.pager.getCurrentItem() + "页卡");
    // Only the first page lets the sliding menu take swipes; on other pages horizontal drags go to
    // the pager.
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
