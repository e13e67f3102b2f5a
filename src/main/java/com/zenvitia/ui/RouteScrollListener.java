/*
 * Starts and stops cover-image loading for RouteAdapter by scroll state. The loader is paused
 * while the list is touched or flung, and the fling case marks the adapter as scrolling. When the
 * list goes idle, loadVisibleImages reloads the rows around the screen.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;

/**
 * 线路页面图片动态加载滚动监听,
 * 线路页面滚动时,只下载界面上可见头像
 */
final class RouteScrollListener implements AbsListView.OnScrollListener {
	final RouteAdapter adapter;
	RouteScrollListener(RouteAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE: {
			// 列表静止不动
			adapter.loadVisibleImages();
		}
			break;
		case SCROLL_STATE_TOUCH_SCROLL: {
			// 手指点触屏幕
			adapter.imageLoader.pause();
			adapter.scrolling = false;
		}
			break;
		case SCROLL_STATE_FLING: {
			//手指快速滑动
			adapter.imageLoader.pause();
			adapter.scrolling = true;
		}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
