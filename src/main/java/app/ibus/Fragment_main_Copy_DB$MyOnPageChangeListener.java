package app.ibus;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Moves the cursor under the selected tab, checks the matching radio button and decides whether
 * the sliding menu should get swipe gestures.
 */
public class Fragment_main_Copy_DB$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	final Fragment_main_Copy_DB fragment;
    int slideEnd, slideDistance;
    
    public Fragment_main_Copy_DB$MyOnPageChangeListener(Fragment_main_Copy_DB fragment) {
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
