package app.ibus;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 页卡切换监听者
 */
public class Fragment_main_Copy$MyOnPageChangeListener 
  implements ViewPager.OnPageChangeListener
{
  final Fragment_main_Copy fragment;
  int pageWidth;
  int doubleWidth;
  /**
   * Counts onPageScrolled calls received while already on the last page at that same position.
   */
  int settleCount;

  public Fragment_main_Copy$MyOnPageChangeListener(Fragment_main_Copy fragment)
  {
    this.fragment = fragment;
    this.pageWidth = fragment.cursorOffset * 2 + fragment.cursorWidth;
    this.doubleWidth = this.pageWidth * 2;
    this.settleCount = 0;
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    Log.i("Changed-currIndex:" + this.fragment.currentPage, "Changed-arg0:" + state);
    // After more than one such scroll on the last page, the next state change jumps back to page
    // 0, so dragging past the last page wraps around to the first.
    if ((this.settleCount > 1) && (!this.fragment.userDragging))
    {
      // 跳转到第一个页面
      onPageSelected(0);
      this.settleCount = 0;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    Log.i("currIndex:" + this.fragment.currentPage, "arg0:" + position);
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
    this.fragment.currentPage = position;
    animation.setFillAfter(true);
    animation.setDuration(300L);
    this.fragment.tabCursor.startAnimation(animation);
    // Moves the pager as well, because this method is also called directly from
    // onPageScrollStateChanged and not only by the pager itself.
    this.fragment.pager.setCurrentItem(position);
    Log.i("main", "您选择了" + this.fragment.pager.getCurrentItem() + "页卡。views.size()：" + this.fragment.pageViews.size());
  }

}
