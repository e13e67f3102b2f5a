/*
 * Click listener that starts the list view's load-more action when its view is tapped.
 */
package com.calridor.ui;

import android.view.View;

final class XListViewLoadMoreClickListener implements View.OnClickListener {
	final XListView listView;

	XListViewLoadMoreClickListener(XListView xListView) {
		listView = xListView;
	}

	@Override
	public void onClick(View v) {
		listView.startLoadMore();
	}
}
