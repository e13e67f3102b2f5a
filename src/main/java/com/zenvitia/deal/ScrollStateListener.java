/*
 * Pauses image loading while FootprintJourneyLineListActivity's list moves and calls onLoadMore
 * once it stops.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;

final class ScrollStateListener implements AbsListView.OnScrollListener {


	final FootprintJourneyLineListActivity host;
	ScrollStateListener(FootprintJourneyLineListActivity footprintJourneyLineListActivity) {
		this.host=footprintJourneyLineListActivity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle calls onLoadMore; hasPendingLoad is not cleared in this class.
		case SCROLL_STATE_IDLE:
			host.onLoadMore();
			break;
		case SCROLL_STATE_FLING:
			// Fling and touch scrolling are handled alike: the loader pauses and hasPendingLoad is
			// set.
			host.imageLoader.pause();
			host.hasPendingLoad = true;
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			host.imageLoader.pause();
			host.hasPendingLoad = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
