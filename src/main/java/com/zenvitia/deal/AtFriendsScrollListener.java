/*
 * Pauses the activity's image loader while the friend list is dragged or flung, and calls
 * refreshVisibleImages once scrolling stops.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;

final class AtFriendsScrollListener implements AbsListView.OnScrollListener {
	final AtFriendsActivity activity;

	AtFriendsScrollListener(AtFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当屏幕停止滚动
			this.activity.refreshVisibleImages();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 正在滚动
			this.activity.imageLoader.pause(); // 暂停加载图片
			// flag is false after a touch drag and true after a fling. This listener only writes
			// it and never resumes the loader itself.
			this.activity.flag = false;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 手指抛动屏幕时
			this.activity.imageLoader.pause();
			this.activity.flag = true;
			break;
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
