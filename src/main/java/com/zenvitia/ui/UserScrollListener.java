/*
 * Pauses the adapter's image loader while the list is touched or flung. Once scrolling stops, it
 * narrows loading to the visible rows plus a margin and wakes waiting loads.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;

import com.calridor.common.SyncImageLoader;

final class UserScrollListener  implements AbsListView.OnScrollListener{
    final UserAdapter adapter;

    UserScrollListener(UserAdapter userAdapter) {
        adapter = userAdapter;
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			int start = this.adapter.listView.getFirstVisiblePosition();
			int end = adapter.listView.getLastVisiblePosition();

			// The range widens by two above and one below, capped at getCount() - 1. For example,
			// visible rows 5 to 9 of 20 become 3 to 10.
			if (end >= adapter.getCount()) {
				end = adapter.getCount() - 1;
			} else {
			    end = end + 1;
            }
			if (start >= 2) {
			    start = start -2;
            }else {
                start = 0;
            }
			
			if (this.adapter.imageLoader != null) {
			    this.adapter.imageLoader.setLoadRange(start, end);
				// 重新加载
				SyncImageLoader.wakeWaiters();
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			this.adapter.imageLoader.pause();
			break;
		case SCROLL_STATE_FLING:
			this.adapter.imageLoader.pause();
			break;
		}
	}
}
