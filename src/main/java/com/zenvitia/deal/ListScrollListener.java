/*
 * Connects the list's scroll state to the activity's image loader and to its visible-image
 * loading. The listener keeps no state of its own and reads only the activity's imageLoader.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final FootprintLineDetailActivity activity;

    ListScrollListener(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Image loading pauses during both kinds of scroll, and loadVisibleImages runs once
        // scrolling stops.
        switch (scrollState) {
            // The idle state calls loadVisibleImages instead of resuming imageLoader here.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                this.activity.loadVisibleImages();
                return;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                this.activity.imageLoader.pause();
                return;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                this.activity.imageLoader.pause();
                return;
            default:
                return;
        }
    }

    /**
     * Scroll positions are not used; only changes of scroll state drive image loading.
     */
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
