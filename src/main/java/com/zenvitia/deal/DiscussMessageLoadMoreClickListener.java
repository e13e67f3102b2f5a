/*
 * Click handler for the load-more control in the discuss message list. It shows a progress message
 * and the loading view, requests the list, resets limitId to "0" and then calls onRefresh, in that
 * order.
 */
package com.zenvitia.deal;

import android.view.View;

final class DiscussMessageLoadMoreClickListener implements View.OnClickListener {

	final DiscussMessageActivity.TrendAdapter host;

	DiscussMessageLoadMoreClickListener(DiscussMessageActivity.TrendAdapter host) {
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		DiscussMessageActivity.showProgress(host.activity, "正在加载消息，请稍等");
		host.activity.showLoading();
		// 点击继续加载
		host.activity.requestList();
		// 设置请求的limitId为"0"
		host.activity.limitId = "0";
		host.activity.onRefresh();
	}

}
