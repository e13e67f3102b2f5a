/*
 * Routes messages posted to the friends screen's handler into calls on MessFriendsActivity, chosen
 * by msg.what. The codes -4, -5 and -6 each pick a failure callback, and 242 ends a list load.
 * Handler's default constructor binds the handler to the looper of the thread that creates it, and
 * handleMessage runs on that thread.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calridor.common.DebugUtil;

final class FriendsHandler extends Handler {

	final MessFriendsActivity friendsActivity;

	FriendsHandler(MessFriendsActivity activity){
		this.friendsActivity = activity;

	}
	@Override
	public void handleMessage(Message msg) {

		// The -6 test is its own if, so it is checked apart from the -4/-5/242 chain; no value
		// matches both.
		if(msg.what==-6){

			friendsActivity.onRequestError();   				
		}

		if (msg.what == -4) {

			// 请求超时 
			friendsActivity.onLoadFailed(); 
		} else if (msg.what == -5) {

			friendsActivity.onRequestFailed();    
		} else if (msg.what == 242) {

			// arg1 carries the load outcome, and only 1 rebuilds the list; any other value still
			// saves the refresh time, hides the notice and dismisses the progress.
			int result = msg.arg1;

			friendsActivity.saveRefreshTime();

			// 隐藏公告
			if (friendsActivity.noticeView != null) {
				friendsActivity.noticeView.setVisibility(View.GONE);
			}

			friendsActivity.dismissProgress();
			DebugUtil.printWithTag(friendsActivity.logTag, "读取列表");
			// 读取消息成功
			if (result == 1) {

				DebugUtil.printWithTag(friendsActivity.logTag, "读取列表成功");

				friendsActivity.rebuildList();
			}
		}
	}

}
