package com.zenvitia.ui;

import android.os.Handler;
import android.os.Message;

final class FeedBackHandler extends Handler{
	final FeedBackLinearLayout layout;
	/**
	 * 构造函数
	 */
	FeedBackHandler(final FeedBackLinearLayout feedBackLl){
		this.layout = feedBackLl;
	}
	@Override
	public final void handleMessage(final Message msg) {
		if(msg.what == -6){
			// -6 is checked apart from the chain below. refreshView runs for every message.
			layout.onLoadError();
		}
		if(msg.what == -4){
			layout.onLoadFailed();
		}else if(msg.what == -5){
			layout.onNetworkError();
		}
		layout.refreshView();
	}
}
