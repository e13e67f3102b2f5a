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
        // The states are the AbsListView constants: 0 is idle, 1 is touch scrolling and 2 is
        // fling.
        switch (scrollState) {
            default:
                break;

            case 0:
                owner.preloadVisibleImages();
                break;

            case 1:
                owner.photoLoader.pause();
                owner.faceLoader.pause();
                // pendingRefresh is true only after a fling; a touch scroll clears it.
                owner.pendingRefresh = false;
                break;

            case 2:
                owner.photoLoader.pause();
                owner.faceLoader.pause();
                owner.pendingRefresh = true;
                break;
        }
    }

    final RecordAdapter owner;
}
