/*
 * Pauses the page's image loader while the list is dragged or flung, and calls loadVisibleImages
 * once scrolling stops. Both moving states also set isListLoaded to true.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

	final class UserInfoPageScrollListener implements OnScrollListener {
		final UserInfoPage page;

		UserInfoPageScrollListener(UserInfoPage page) {
			this.page = page;
		}

		// By now, does nothing
		@Override
		public final void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public final void onScrollStateChanged(AbsListView view,
				int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				this.page.loadVisibleImages();
				break;
			// Touch scrolling and flinging run the same two steps. Any other state value falls
			// through the switch and does nothing.
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				this.page.imageLoader.pause();
				this.page.isListLoaded = true;
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				this.page.imageLoader.pause();
				this.page.isListLoaded = true;
				break;
			}
		}

	}
