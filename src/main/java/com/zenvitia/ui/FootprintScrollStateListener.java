/*
 * Controls image loading in a FootprintLineListLinearLayout from list scroll states. Fling and
 * touch-scroll both pause the owner's image loader and set its scrolled flag. Idle calls the
 * owner's static updateVisibleRange.
 */
package com.zenvitia.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 实现scroll监听
 */
final class FootprintScrollStateListener implements OnScrollListener {

	final FootprintLineListLinearLayout owner;

	FootprintScrollStateListener(FootprintLineListLinearLayout owner) {
		this.owner = owner;
	}
	
	// 滚动状态改变
	@Override
	public void onScrollStateChanged(AbsListView arg0, int state) {
		switch (state) {
		case OnScrollListener.SCROLL_STATE_FLING:
			owner.imageLoader.pause();
			owner.scrolled = true;

			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			FootprintLineListLinearLayout.updateVisibleRange(owner);

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			owner.imageLoader.pause();
			owner.scrolled = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {}

}
