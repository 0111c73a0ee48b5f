package app.ibus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages are fixed views held in the list. The same instance is added and removed, so an
 * identity check is enough to match a page to its view.
 */
public class Fragment_main$MyViewPagerAdapter extends PagerAdapter
{
  final Fragment_main fragment;
  private List views;

  public Fragment_main$MyViewPagerAdapter(Fragment_main fragment, List indexViews)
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
    // Each position must be a valid index into views; the view is inserted at child index 0.
    container.addView((View)this.views.get(position), 0);
    return this.views.get(position);
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
