/*
 * One-shot layout listener. After the first global layout it copies the header content's measured
 * height into pullThreshold, then unregisters itself so later layouts leave the value alone.
 */
package com.calridor.ui;

import android.view.ViewTreeObserver;

final class XListViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	XListViewLayoutListener(XListView xListView) {
		listView = xListView;
	}

	@Override
	public final void onGlobalLayout() {
		listView.pullThreshold = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
