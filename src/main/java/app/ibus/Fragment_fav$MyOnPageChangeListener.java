package app.ibus;

import android.support.v4.view.ViewPager;

/**
 * Fragment_fav 页卡切换监听：选中对应的tab；同 Fragment_main，只有第一页让滑动菜单接收滑动手势。
 */
public class Fragment_fav$MyOnPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final Fragment_fav fragment;

  public Fragment_fav$MyOnPageChangeListener(Fragment_fav fragment)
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
    this.fragment.currentPage = position;
    if (position == 0)
      this.fragment.changeTab.setChecked(true);
    if (position == 1)
      this.fragment.lineTab.setChecked(true);
    if (position == 2)
      this.fragment.stationTab.setChecked(true);
    if (position == 0)
    {
      MainActivity.slidingMenu.removeIgnoredView(this.fragment.pager);
      return;
    }
    MainActivity.slidingMenu.addIgnoredView(this.fragment.pager);
  }
}
