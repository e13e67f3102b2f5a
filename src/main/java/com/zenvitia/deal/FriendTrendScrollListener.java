/*
 * Pauses the friend feed's photo and face loaders during scrolling and has the activity load
 * visible images when the list comes to rest.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**监听listView滚动的处理*/
final class FriendTrendScrollListener implements OnScrollListener{
	/**包含当前类的容器*/
	final FriendTrendActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendScrollListener(FriendTrendActivity activity){
	    this.activity = activity;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) { 
		case OnScrollListener.SCROLL_STATE_FLING:
			activity.photoLoader.pause();
			activity.faceLoader.pause();
			// A fling marks isRefreshPending true and a touch scroll marks it false; idle leaves
			// it unchanged.
			activity.isRefreshPending = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			activity.loadVisibleImages();
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			activity.photoLoader.pause();
			activity.faceLoader.pause();
			activity.isRefreshPending = false;
			break;
		}
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
