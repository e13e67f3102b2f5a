/*
 * Turns list scroll-state changes into image-loading control for a FootprintListAdapter. Fling and
 * touch-scroll pause the adapter's image loader. Returning to idle calls preloadImages, which sets
 * a new load range and wakes the loader. Fling sets isScrolling to true, while touch-scroll sets
 * it to false.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 实现scroll监听
 */
final class AdapterScrollListener implements OnScrollListener {

	final FootprintListAdapter adapter;

	AdapterScrollListener(FootprintListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		
		case OnScrollListener.SCROLL_STATE_FLING: //scrolling状态
			adapter.imageLoader.pause();
			adapter.isScrolling = true;
			break;
			
		case OnScrollListener.SCROLL_STATE_IDLE: //静止状态
			// No pause call is needed here, because preloadImages ends with wakeWaiters on the
			// same loader.
			adapter.preloadImages();
			break;
			
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: //手指接触状态
			adapter.imageLoader.pause();
			adapter.isScrolling = false;
			break;
			
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
