/*
 * Remembers the first visible row of BusList's list each time scrolling comes to rest.
 */
package app.ibus;

import android.widget.AbsListView;

class BusScrollListener implements AbsListView.OnScrollListener {
    private final BusList owner;

    BusScrollListener(BusList owner) {
        this.owner = owner;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is recorded, so positions passed during a scroll or fling are never
        // stored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            owner.selectedIndex = owner.listView.getFirstVisiblePosition();
        }
    }
}
