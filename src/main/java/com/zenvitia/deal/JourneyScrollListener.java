/*
 * Links image loading to the journey list's scroll state. Touch scrolls and flings pause the
 * owner's SyncImageLoader; when the list goes idle the loader's range is set to the visible rows
 * and waiting loads are woken. The listener reads and writes the owner's saved positions and
 * isScrolling, and may redraw its adapter.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;

import com.calridor.common.SyncImageLoader;

final class JourneyScrollListener implements AbsListView.OnScrollListener
{
	final JourneyListView owner;

	JourneyScrollListener(JourneyListView paramJourneyView)
	{
		this.owner = paramJourneyView;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				boolean needsRefresh = false;
			//获取滚动的起始位置和终止位置
				int startLimit = this.owner.imageLoader.startLimit;
				int stopLimit = this.owner.imageLoader.stopLimit;
				//获取当前可见的第一条及最后一条位置
				int startPosition = this.owner.journeyListView.getFirstVisiblePosition();
				int stopPosition = this.owner.journeyListView.getLastVisiblePosition();

				int itemCount = this.owner.itemCount();

				// Keeps the range inside the adapter's rows, e.g. 7 rows and a last visible 8
				// become 6.
				if (stopPosition >= itemCount)
				{
					stopPosition = itemCount - 1;
				}

				// Redraw only when a saved range exists and the loader's last range lies away from
				// the new first visible row.
				if ((this.owner.savedFirstPosition >= 0) && (startLimit > 0))
				{
					if ((this.owner.savedFirstPosition > startLimit + 1)
							&& (startLimit < startPosition)
							|| ((this.owner.savedFirstPosition <= startLimit) && (startLimit - 1 > startPosition)))
					{
						needsRefresh = true;
					}
				}
				//保存新的起始位置和终止位置
				if (startLimit >= 0)
				{
					this.owner.savedFirstPosition = startLimit;
					this.owner.savedLastPosition = stopLimit;
				}
				this.owner.imageLoader.setLoadRange(startPosition, stopPosition);
				// Wakes loads that waited while scrolling.
				SyncImageLoader.wakeWaiters();
				if(needsRefresh){
					this.owner.adapter.notifyDataSetChanged();
				}
				break;
			// 触摸状态下，停止加载图片
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				this.owner.imageLoader.pause();
				this.owner.isScrolling = false;
				break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.owner.imageLoader.pause();
			this.owner.isScrolling = true;
			break;
		default:
			break;
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
