/*
 * Controls image loading in a route list from the scroll state. An idle list preloads images, and
 * touch scrolls and flings pause the adapter's image loader. The adapter's loading flag is set
 * false for touch scrolls and true for flings.
 */
package com.zenvitia.deal;

import android.widget.AbsListView;

final class AgenciesScrollListener
  implements AbsListView.OnScrollListener
{
  final AgenciesActivity.RouteAdapter adapter;

  AgenciesScrollListener(AgenciesActivity.RouteAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    switch (scrollState)
    {
    default:
      return;
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      this.adapter.preloadImages();
      return;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      this.adapter.imageLoader.pause();
      this.adapter.loading = false;
      return;
    // Fling has no body of its own, so it leaves the switch and runs the two lines below.
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
    }
    this.adapter.imageLoader.pause();
    this.adapter.loading = true;
  }
}
