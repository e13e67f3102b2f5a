/*
 * Pauses the adapter's photo and face loaders whenever the list is touch-scrolled or flung, and
 * has the adapter preload the visible images once the list comes to rest; scroll position is
 * ignored. The adapter's pendingRefresh flag records whether the latest movement was a fling.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;

final class RecordScrollListener implements AbsListView.OnScrollListener {

    RecordScrollListener(RecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            default:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                owner.preloadVisibleImages();
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                owner.photoLoader.pause();
                owner.faceLoader.pause();
                // pendingRefresh is true only after a fling; a touch scroll clears it.
                owner.pendingRefresh = false;
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                owner.photoLoader.pause();
                owner.faceLoader.pause();
                owner.pendingRefresh = true;
                break;
        }
    }

    /**
     * Shared with the adapter: the listener reaches straight into its loaders and its
     * pendingRefresh field.
     */
    final RecordAdapter owner;
}
