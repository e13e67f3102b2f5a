package com.zenvitia.deal;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final FootprintLineDetailActivity activity;

    ListScrollListener(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The states follow AbsListView: 0 idle, 1 touch scroll, 2 fling. Image loading pauses
        // during both kinds of scroll, and loadVisibleImages runs once scrolling stops.
        switch (scrollState) {
            case 0:
                this.activity.loadVisibleImages();
                return;
            case 1:
                this.activity.imageLoader.pause();
                return;
            case 2:
                this.activity.imageLoader.pause();
                return;
            default:
                return;
        }
    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
