/*
 * Ties cover loading in ScenicAdapter to the list's scroll state. Both loaders are paused while
 * the list is dragged or flung; once the list comes to rest, refreshVisibleRange recomputes which
 * rows to load.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;

final class ScenicScrollListener implements AbsListView.OnScrollListener {
    ScenicAdapter adapter;
    
    ScenicScrollListener(ScenicAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * Changes in scroll position are ignored; only changes of scroll state matter here.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState) {
            //停止滑动/拖动，只有滑动/拖动停止后才刷新ImageLoader
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                adapter.refreshVisibleRange();
                break;

            // User is drag/scroll
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                adapter.leftLoader.pause();
                adapter.rightLoader.pause();
                // scrolling is set true only for a fling; a touch drag sets it false.
                adapter.scrolling = false;
                
                break;
                
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                adapter.leftLoader.pause();
                adapter.rightLoader.pause();
                adapter.scrolling = true;
                break;
        }
    }
}
