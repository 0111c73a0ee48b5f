// Stand-in for the SlidingMenu library's SlidingMenu (no registry serves it): a FrameLayout holding the
// menu view behind and the content above, showing one or the other. It keeps the mode, offset, fade,
// shadow, scroll-scale and touch settings it is given and the views that should not open the menu by
// swiping; it does no sliding of its own. The behind offset is the space left free at the menu's
// right edge.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private int mode = LEFT;
    private int behindOffset;
    private float fadeDegree;
    private boolean fadeEnabled;
    private int touchModeAbove;
    private int shadowDrawableRes;
    private float behindScrollScale;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showContent();
    }

    // Puts the layout in place of the menu (behind) view.
    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    // Puts the layout in place of the content (above) view.
    public void setContent(int layoutResId) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, above, true);
    }

    /**
     * The animate flag is ignored here, and the content is hidden outright; the library's
     * SlidingMenu slides the content aside, animated when asked.
     */
    public void showMenu(boolean animate) {
        behind.setVisibility(VISIBLE);
        above.setVisibility(GONE);
    }

    public void showContent() {
        above.setVisibility(VISIBLE);
        behind.setVisibility(GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffsetRes(int dimenResId) {
        behindOffset = getResources().getDimensionPixelSize(dimenResId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowDrawable(int drawableResId) {
        shadowDrawableRes = drawableResId;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }
}
