/*
 * Pauses the image loader while the record list is dragged or flung and asks the activity to
 * update visible images once scrolling stops. onScroll does nothing.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class RecordListScrollListener implements OnScrollListener {
    final FootprintRecordShowActivity activity;

    RecordListScrollListener(FootprintRecordShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	
    }

    @Override
    public final void onScrollStateChanged(AbsListView listView, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动
            this.activity.updateVisibleImages();
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 开始滚动
        	this.activity.imageLoader.pause();
            // hasLoaded records which kind of scroll came last: false for a drag, true for a
            // fling.
            this.activity.hasLoaded = false;
            break;
        case OnScrollListener.SCROLL_STATE_FLING:// 滚动做出了抛的动作
        	this.activity.imageLoader.pause();
            this.activity.hasLoaded = true;
            break;
        }
    }
}
