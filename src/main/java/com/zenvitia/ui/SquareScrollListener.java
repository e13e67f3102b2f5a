/*
 * Ties image loading in FeedBackAdapter to the list's scroll state: both loaders pause while a
 * finger drags or a fling runs, and go back to work through refreshVisibleImages once scrolling
 * stops.
 */
package com.zenvitia.ui;

import android.util.Log;
import android.widget.AbsListView;

/**
 * 列表滚动监听器
 *
 */
final class SquareScrollListener implements AbsListView.OnScrollListener{
    final FeedBackAdapter adapter;

    /**
     * 构造函数
     */
    SquareScrollListener(final FeedBackAdapter ma){
    	this.adapter = ma;
    }

    /**
     * 滚动状态变化
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:	//手指抛动滑过
            	Log.e("yzl-SquareAdapter:", "AbsListView.OnScrollListener.SCROLL_STATE_FLING");
                this.adapter.imageLoader.pause();
                this.adapter.iconLoader.pause();
                // scrolling is set true only during a fling; touch scrolling sets it false and
                // idle leaves it as it was.
                this.adapter.scrolling = true;
                break;
            case SCROLL_STATE_IDLE	:	//滚动停止
            	Log.e("yzl-SquareAdapter:", "AbsListView.OnScrollListener.SCROLL_STATE_IDLE");
                // Idle sets the new load range and wakes the paused loaders.
                this.adapter.refreshVisibleImages();
                break;
            case SCROLL_STATE_TOUCH_SCROLL	:	//手指触屏拉动
            	Log.e("yzl-SquareAdapter:", "AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                this.adapter.imageLoader.pause();
                this.adapter.iconLoader.pause();
                this.adapter.scrolling = false;
                break;
            default:
                break;
        }
    }

	/**
	 * Left empty: loading reacts to state changes, not to each scroll step.
	 */
	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		
	}
}
