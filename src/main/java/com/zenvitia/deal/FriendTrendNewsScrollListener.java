/*
 * Pauses the news list's two image loaders while the list scrolls and calls updateVisibleRange
 * once it stops.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**监听listView滚动的处理*/
final class FriendTrendNewsScrollListener implements OnScrollListener{
	/**包含当前类的容器*/
	final FriendTrendNewsActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendNewsScrollListener(FriendTrendNewsActivity activity){
	    this.activity = activity;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) { 
		case OnScrollListener.SCROLL_STATE_FLING://界面滑翔型滚动
			activity.imageLoader.pause();
			activity.userFaceLoader.pause();
			// A fling sets hasPendingAction to true and a touch scroll sets it to false; the flag
			// is stored on the activity.
			activity.hasPendingAction = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE://界面停止
			// Idle leaves hasPendingAction as it was.
			activity.updateVisibleRange();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://界面触摸滚动
			activity.imageLoader.pause();
			activity.userFaceLoader.pause();
			activity.hasPendingAction = false;
			break;
		}
	}
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
}
