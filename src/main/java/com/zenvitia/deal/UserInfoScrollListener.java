package com.zenvitia.deal;

import android.widget.AbsListView;

final class UserInfoScrollListener implements AbsListView.OnScrollListener {

  final UserInfoActivity activity;
  UserInfoScrollListener(UserInfoActivity activity){
    this.activity=activity;
  }
  @Override
  public final void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
  }

  /**
   * Touch scroll and fling pause image loading and set isListLoaded to true. Idle hands control
   * back to the activity.
   */
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
      case SCROLL_STATE_IDLE:// 滚动停止时
        UserInfoActivity.updateLoadRange(activity);
        break;
      case SCROLL_STATE_TOUCH_SCROLL:// 滚动时
        activity.imageLoader.pause();
        activity.isListLoaded = true;
        break;
      case SCROLL_STATE_FLING:// 滚动时
        activity.imageLoader.pause();
        activity.isListLoaded = true;
        break;
      default:
        break;
    }
  }
}
