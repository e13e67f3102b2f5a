package com.zenvitia.deal;

import android.view.View;

/**刷新按钮点击事件的处理监听器**/
final class FriendTrendNewsRefreshListener implements View.OnClickListener {
	/**包含当前类的容器*/
	final FriendTrendNewsActivity.TrendAdapter adapter;
	/**构造函数
	 * @param adapter 包含当前类的容器
	 */
	FriendTrendNewsRefreshListener(FriendTrendNewsActivity.TrendAdapter adapter){
	    this.adapter = adapter;
	}
	@Override
	public final void onClick(View v) {
	    FriendTrendNewsActivity.showLoadingDialog(adapter.activity, "正在加载消息，请稍等"); //显示进度显示框
	    adapter.activity.showLoading();            //显示正在加载的状态
	    FriendTrendNewsActivity.resetNews(adapter.activity);   //获取动态消息
	    FriendTrendNewsActivity.resetPage(adapter.activity); //获取详细列表
	    // The same resets as onRefresh: isNews, page, minId and listOffset, then the page is loaded.
	    adapter.activity.minId = "0";            //重置最小的id值
	    FriendTrendNewsActivity.resetOffset(adapter.activity);
	    adapter.activity.loadNews();
	}
}
