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
	    adapter.activity.showProgressDialog("正在加载消息，请稍等"); //显示进度显示框
	    adapter.activity.showLoading();            //显示正在加载的状态
	    adapter.activity.requestNews();   //获取动态消息
	    adapter.activity.requestNewsList(); //获取详细列表
	    // The two requests above are sent before this reset, so only requestMinicomment sees minId
	    // as "0".
	    adapter.activity.minId = "0";            //重置最小的id值
	    adapter.activity.requestMinicomment();
	    adapter.activity.refreshList();
	}
}
