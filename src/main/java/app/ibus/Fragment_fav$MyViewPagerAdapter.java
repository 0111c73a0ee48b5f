package app.ibus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment_fav 的页卡适配器：三个页卡是固定的列表视图。
 */
public class Fragment_fav$MyViewPagerAdapter extends PagerAdapter
{
  private List views;

  public Fragment_fav$MyViewPagerAdapter(List indexViews)
  {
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
    container.addView((View)this.views.get(position), 0);
    return this.views.get(position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
