/*
 * Turns handler messages for the friend feed into notices, one per code.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

/**处理消息的类*/
final class FriendTrendHandler extends Handler{
	/**包含当前类的容器*/
	final FriendTrendActivity activity;
	/**构造函数
	 * @param activity 包含当前类的容器
	 */
	FriendTrendHandler(FriendTrendActivity activity){
	    this.activity = activity;
	}
	@Override
	 public final void handleMessage(Message msg) { 
		if( msg.what == -6 ){
		   FriendTrendActivity.showErrorCodeAndReset(activity);
		}
		// This test is separate from the -6 check, but a message has one what value, so at most
		// one notice shows.
		if( msg.what == -4 ){
			   FriendTrendActivity.showFailedNotice(activity);
		 }else if( msg.what == -5 ){
			   FriendTrendActivity.showErrorNotice(activity);
		}
	 }
}
