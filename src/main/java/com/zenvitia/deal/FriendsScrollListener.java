package com.zenvitia.deal;

import android.widget.AbsListView;

final class FriendsScrollListener implements AbsListView.OnScrollListener {

	final MessFriendsActivity friendsActivity;

	FriendsScrollListener(MessFriendsActivity activity){
		this.friendsActivity=activity;

	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * imageLoader is locked while the list moves and updated when it stops; reloadFlag is true
	 * only during a fling, false on touch scroll, and left unchanged when idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			

			friendsActivity.updateVisibleRange();
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			friendsActivity.imageLoader.pause();
			
			friendsActivity.reloadFlag = false;
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

			friendsActivity.imageLoader.pause();
			
			friendsActivity.reloadFlag = true;
			break;
		default:
			break;
		}


	}





}
