/*
 * Handles replies for the @-me message list in AtMeMessageActivity. An empty body goes to the
 * activity's request-error callback, and failure codes -5, -6 and -4 go to its request, network
 * and data error callbacks. A failure with a null message only ends the refresh. For request 268
 * the body goes through parseResponse and limitId is taken from the loaded items. The list is then
 * built, or the next page requested. Finally the shared counters are cleared and a
 * zenvitia_FRIEND_TREND_COUNT broadcast is sent.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;

import org.json.JSONException;

final class AtMeMessageCallback implements BaseRequest.ResultListener {
	final AtMeMessageActivity activity;

	AtMeMessageCallback(AtMeMessageActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		String result = new String(content);
		DebugUtil.printWithTag("srz-AtMeMessageActivity：", "服务器返回的数据：" + result);
		if (result.equals("")) {
			// 服务器返回空的数据
			this.activity.onRequestError();
		} else if (requestType == 268) {
			try {

				boolean handle_json_ok = this.activity.parseResponse(result);
				if (handle_json_ok) {
					// 解析Json成功
					if (this.activity.items != null && this.activity.items.size() > 0) {
						// If the last item is null, the discuss id of the item before it becomes
						// limitId; otherwise the last item's own id is used. For example, [a, b,
						// null] and [a, b] both give b's id. A lone null item leaves limitId
						// unchanged.
						if (this.activity.items.get(this.activity.items.size() - 1) == null && this.activity.items.size() > 1
								&& this.activity.items.get(this.activity.items.size() - 2).getData() != null) {
							this.activity.limitId = this.activity.items.get(this.activity.items.size() - 2).getData().getDiscussId();
						} else if (this.activity.items.size() > 0) {
							// 防止出现空指针
							if (this.activity.items.get(this.activity.items.size() - 1) != null
									&& this.activity.items.get(this.activity.items.size() - 1).getData() != null) {
								this.activity.limitId = this.activity.items.get(this.activity.items.size() - 1).getData().getDiscussId();
							}
						}
					}
					// The list view is built only on the first successful load; later replies skip
					// this block.
					if (this.activity.listView == null) {
						this.activity.reloadList();
						// This reads as (!loaded && friendTrendCount <= 10) || items empty: the
						// header resets in that case, otherwise the next batch is requested.
						if (!this.activity.loaded && ThreesAndFours.friendTrendCount <= 10 || this.activity.items.size() <= 0) {
							this.activity.listView.stopRefresh();
						} else {
							this.activity.requestPage();
						}
					}
					// Both counters are static fields of ThreesAndFours, so clearing them here
					// affects every screen that reads them.
					ThreesAndFours.friendTrendCount = 0;
					ThreesAndFours.photoCount = 0;
					this.activity.hideTipView();
					Intent intent = new Intent();
					intent.setAction("zenvitia_FRIEND_TREND_COUNT");
					this.activity.sendBroadcast(intent);
					// The user info page is refreshed only when FootprintState currently holds
					// one.
					if (FootprintState.userInfoPage != null) {
						FootprintState.userInfoPage.refresh();
					}
					if (this.activity.items.size() > 0) {
						this.activity.onDataLoaded();
					}
				}
			} catch (JSONException e) {
				// A JSONException is only reported with the raw JSON, and the refresh-finished
				// call after this block still runs.
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("srz-AtMeMessageActivity：" + "获取at我的时後发生异常:" + e.toString() + "\n" + "返回的Json数据:" + result);
			}
			// 刷新完成
			this.activity.onDataLoaded();
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		if (msg != null) {
			if (msg.what == -5) {
				this.activity.onRequestError();
			} else if (msg.what == -6) {
				this.activity.onNetworkError();
			} else if (msg.what == -4) {
				this.activity.onDataError();
			}
		} else {
			// 刷新完成
			this.activity.onDataLoaded();
		}
	}
}
