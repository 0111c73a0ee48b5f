// Stand-in for the SlidingMenu library's SlidingFragmentActivity (no registry serves it): a support
// FragmentActivity whose window content is a SlidingMenu, set up in onCreate so getSlidingMenu works
// right after super.onCreate. setContentView(layout) fills the SlidingMenu's content (above) view and
// setBehindContentView(layout) its menu (behind) view; both stay in the window, so findViewById and the
// FragmentManager find the views of the menu as well as those of the content.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResId) {
        slidingMenu.setContent(layoutResId);
    }

    /**
     * A menu that is never set gives no error here; the library's activity throws.
     */
    public void setBehindContentView(int layoutResId) {
        slidingMenu.setMenu(layoutResId);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
