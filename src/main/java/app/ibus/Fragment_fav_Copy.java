package app.ibus;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

/**
 * Copy of Fragment_fav that nothing shows, like Fragment_main_Copy; only what
 * FavCopyTabClickListener uses.
 */
public class Fragment_fav_Copy extends Fragment {
	/**
	 * Both fields are package-visible; pager stays null until something assigns it.
	 */
	ViewPager pager;
	boolean isDragging = false;
}
