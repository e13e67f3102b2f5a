/*
 * Receives network results for the @ friend picker and drives AtFriendsActivity's views. Failure
 * codes -5, -6 and -4 map to the load-failed, error-code and request-failed tips. An empty success
 * body also shows the load-failed tip. Request 242 hides the no-data text and progress before
 * parsing, then rebuilds the list through refreshList. Request 243 only hides progress and
 * notifies the existing adapter.
 */
package com.zenvitia.deal;

import android.os.Message;
import android.view.View;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

/**
 * Result listener for the @ friend picker. 242 loads the friend list; the reply to 243 is parsed
 * by analyticFriendsNetList.
 */
final class AtFriendsCallback implements BaseRequest.ResultListener {
	final AtFriendsActivity activity;

	AtFriendsCallback(AtFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		if (msg != null) {
			if (msg.what == -5) {
				this.activity.showLoadFailedTip();
			} else if (msg.what == -6) {
				this.activity.showErrorCodeTip();
			} else if (msg.what == -4) {
				this.activity.showRequestFailedTip();
			}
		}
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		String result = new String(content);
		if (result.equals("")) {
			// 服务器返回空的数据
			this.activity.showLoadFailedTip();
		} else {
			if (requestType == 242) {
				// 读取好友列表的回调处理 请求码是242
				DebugUtil.printWithTag(this.activity.logTag, "获取@列表:" + result);
				// The sync time is saved and the progress dismissed before parsing, so both happen
				// even when analyticFriendsList throws or returns false.
				this.activity.saveSyncTime();
				// 关闭没有数据提示框
				if (this.activity.noticeText != null) {
					this.activity.noticeText.setVisibility(View.GONE);
				}
				// 隐藏进度对话框（显示加载中....的那个)
				this.activity.dismissProgress();
				// 服务器返回的是好友列表数据 解析 传进去的参数是服务器的json数据
				DebugUtil.printWithTag(this.activity.logTag, "读取列表");
				try {

					boolean read_ok = this.activity.analyticFriendsList(result);
					if (read_ok) {
						// 解析Json成功
						DebugUtil.printWithTag(this.activity.logTag, "读取列表成功");
						// On a false parse result nothing is refreshed and nothing is reported.
						// Only a JSONException reaches the error reporter.
						this.activity.refreshList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError(this.activity.logTag + "解析Json数据发生异常:" + e.toString());
				}

			} else if (requestType == 243) {
				this.activity.dismissProgress();
				try {
					boolean read_ok = this.activity.analyticFriendsNetList(result);
					if (read_ok) {
						// 解析Json成功
						DebugUtil.printWithTag(this.activity.logTag, "读取列表成功");
						// This path notifies the current adapter instead of calling refreshList,
						// so the adapter object is kept.
						this.activity.adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError(this.activity.logTag + "解析Json数据发生异常：" + e.toString());

				}
			}
		}
	}
}
