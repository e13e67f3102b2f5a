/*
 * Ties the list's scroll state to the adapter's image loading. Touch scrolling and flinging pause
 * both loaders, and going idle calls refreshVisibleImages to load the current window. Flinging is
 * true for a fling and false for a touch scroll; idle leaves it unchanged.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class SquareAdapterScrollListener implements OnScrollListener {

	final SquareAdapter owner;

	SquareAdapterScrollListener(SquareAdapter owner) {
		this.owner = owner;
	}
	
	/**
	 * Per-frame scroll events are ignored; loading reacts only to state changes.
	 */
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 在此刷新可见视图中的图片
			owner.refreshVisibleImages();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			owner.bigImageLoader.pause();
			owner.smallImageLoader.pause();
			owner.flinging = false;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// 不再装载图片，只是停止线程
			owner.bigImageLoader.pause();
			owner.smallImageLoader.pause();
			owner.flinging = true;
			break;
		default:
			break;
		}
	}

}
