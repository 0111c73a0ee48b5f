package app.ibus;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Serves a fixed list of views that were inflated up front. Each page object is the view itself.
 */
public class Fragment_main_Copy_DB$MyViewPagerAdapter extends PagerAdapter {
	final Fragment_main_Copy_DB fragment;
	private List<View> views;

	public Fragment_main_Copy_DB$MyViewPagerAdapter(Fragment_main_Copy_DB fragment_main_Copy_DB,
			List<View> views) {
		super();
		this.fragment = fragment_main_Copy_DB;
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
