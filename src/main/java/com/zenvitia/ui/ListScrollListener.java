/*
 * Pauses the owner's cover loader while the list is touch-scrolled or flung, and asks the owner to
 * load visible images once scrolling stops.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;

// 滚动监听
final class ListScrollListener implements AbsListView.OnScrollListener {

	final LineToCollectDialog owner;

	ListScrollListener(LineToCollectDialog o) {
		owner = o;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			owner.coverLoader.pause();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Idle is the only state that resumes loading, through the owner.
			owner.loadVisibleImages();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			owner.coverLoader.pause();
			break;
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
