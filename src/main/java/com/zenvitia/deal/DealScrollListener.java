package com.zenvitia.deal;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class DealScrollListener implements OnScrollListener {
	final DraftBoxPage activity;

	DealScrollListener(final DraftBoxPage ui) {
		activity = ui;
	}
	@Override
	public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
		// Any scrolling, by touch or fling, pauses image loading. The idle state is handed back to
		// the page through loadVisibleImages.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			DraftBoxPage.loadVisibleImages(activity);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			activity.imageLoader.pause();
			
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			activity.imageLoader.pause();
			break;
		}
	}
}
