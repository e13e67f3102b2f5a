/*
 * Throttles image loading for the message-center list: while the list is dragged or flung the
 * view's image loader is paused, and when scrolling stops the loader is given the visible rows
 * plus a margin and its waiting loads are woken.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;

import com.calridor.common.SyncImageLoader;

/**
 * 列表滚动监听
 */

final class MessageCenterScrollListener
		implements AbsListView.OnScrollListener {
	private final MessageCenterView view;

	MessageCenterScrollListener(
			MessageCenterView view) {
		this.view = view;
	}

	@Override
	public void onScroll(
			AbsListView view,
			int firstVisibleItem,
			int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(
			AbsListView view,
			int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.view.imageLoader.pause();
			this.view.userScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			int start = this.view.imageLoader.startLimit;
			int stop = this.view.imageLoader.stopLimit;
			int newStart = this.view.listView
					.getFirstVisiblePosition();
			int newStop = this.view.listView
					.getLastVisiblePosition();
			int count = this.view.listView.getCount();
			// The range widens three rows each way, clamped to the list: rows 5–12 of 20 become
			// 2–15, and rows 1–18 of 20 become 0–19.
			if (newStop + 3 < count) {
				newStop = newStop + 3;
			} else {
				newStop = count - 1;
			}
			if (newStart - 3 <= 0) {
				newStart = 0;
			} else {
				newStart = newStart - 3;
			}

			// The loader's previous limits are copied to the view only when its start is not
			// negative.
			if (start >= 0) {
				this.view.cachedStart = start;
				this.view.cachedEnd = stop;
			}

			this.view.imageLoader.setLoadRange(
					newStart, newStop);
			SyncImageLoader.wakeWaiters();

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.view.imageLoader.pause();
			this.view.userScrolling = true;
			break;

		default:
			break;
		}

	}
}
