/*
 * Drives the discussion activity's image loading from the list's scroll state. Dragging and
 * flinging pause asyncImageLoader, and coming to rest calls the activity's updateLoadRange.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class DiscussScrollListener implements OnScrollListener
{
	/**
	 * Owner whose asyncImageLoader and updateLoadRange are reached through this field.
	 */
	final DiscussActivity discussActivity;

	/**
	 * 构造方法.
	 * 
	 * @param activity
	 *            评论界面
	 */
	DiscussScrollListener(DiscussActivity activity)
	{
		this.discussActivity = activity;
		return;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		return;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// This class has no resume call; the idle case is the only one that calls back into the
		// activity's loading logic.
		switch (scrollState)
		{
		// 滑动结束
			case OnScrollListener.SCROLL_STATE_IDLE:
				this.discussActivity.updateLoadRange();
				break;

			// 滑动时
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				this.discussActivity.asyncImageLoader.pause();
				break;

			// 惯性滑行
			case OnScrollListener.SCROLL_STATE_FLING:
				this.discussActivity.asyncImageLoader.pause();
				break;

			default:
				break;
		}
		return;
	}
}
