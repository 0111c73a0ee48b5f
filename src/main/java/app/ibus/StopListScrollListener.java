/*
 * Remembers where the user scrolled the stop list. Each time scrolling comes to rest, the first
 * visible row's position is saved into owner.selectedPosition; positions during motion are not
 * recorded.
 */
package app.ibus;

import android.widget.AbsListView;

class StopListScrollListener implements AbsListView.OnScrollListener {
    private final StopList owner;

    StopListScrollListener(StopList owner) {
        this.owner = owner;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            owner.selectedPosition = owner.stopListView.getFirstVisiblePosition();
        }
    }
}
