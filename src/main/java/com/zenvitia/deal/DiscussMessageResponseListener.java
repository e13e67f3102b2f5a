/*
 * Handles server replies to DiscussMessageActivity's discuss list requests. A reply of type 266 or
 * 267 is parsed into the activity's items, and the last item's discuss id becomes limitId for the
 * next page. On the first load the list is also set up, and the friend trend counter is zeroed and
 * broadcast. Empty bodies and failure codes go to the activity's load-failed, no-connection and
 * request-error displays.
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

final class DiscussMessageResponseListener implements BaseRequest.ResultListener {

	final DiscussMessageActivity activity;

	DiscussMessageResponseListener(DiscussMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
		// new String(byte[]) decodes the body with the platform default charset.
		String result = new String(responseBody);
		DebugUtil.printWithTag("dev2-DiscussMessageActivity：", "服务器返回的数据：" + result);
		// An empty body shows the load-failed state and skips parsing; onLoadFinished is not
		// called on this path.
		if (result.equals(""))
			DiscussMessageActivity.showLoadFailed(activity);
		else {
			switch (requestType) {
			// Both request types share one parse path; any other type is ignored.
			case 266:
			case 267:
				try {
					// 解析Json数据
					if (activity.parseDiscussList(result)) {
						// 获得本次数据的最后一项要请求的记录id
						if (activity.items.size() > 0) {
							// With 20 items, the discuss id at index 19 becomes limitId for the
							// next request.
							activity.limitId = activity.items.get(
									activity.items.size() - 1).getData().getDiscussId();
						}

							// Runs only while discussList is still null, and needs refreshList to
							// leave it non-null because it is dereferenced just after. Loading
							// stops on a first load with a trend count of at most 10, or when no
							// items came back. Otherwise the next page is requested at once, so a
							// count of 15 on a first load requests again.
							if (null == activity.discussList) {
								activity.refreshList();
								// 进入更多消息后，不默认自动加载还有条数据
								if ((!activity.hasLoaded
										&& ThreesAndFours.friendTrendCount <= 10)
										|| activity.items.size() <= 0)
									activity.discussList.onLoadFinished();
								else
									activity.requestList(); // 加载下一页数据
							}

						// 重置好友动态消息计数
						ThreesAndFours.friendTrendCount = 0;
						// 更新首页
						Intent intent = new Intent();
						// The counter is zeroed before this broadcast is sent.
						intent.setAction("zenvitia_FRIEND_TREND_COUNT");
						activity.sendBroadcast(intent);
						// 更新首页好友动态提示
						if (null != FootprintState.userInfoPage)
							FootprintState.userInfoPage.refreshTrendHint();
						// 记录加载成功标志
						if (activity.items.size() > 0)
							activity.onLoadFinished();
					}
				} catch (JSONException e) {
					// A parse error is reported together with the raw reply, and the finish marker
					// after the catch still runs.
					new ErrorReporter()
							.reportError("dev2-DiscussMessageActivity："
									+ "获取最新动态时发生异常:" + e.toString() + "\n"
									+ "返回的Json数据:" + result);
				}
				// 记录加载完成的标志
				activity.onLoadFinished();
				break;
			}
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// Without a Message the failure only marks loading finished. With one, the codes -5, -6
		// and -4 pick a display, any other code does nothing, and onLoadFinished is not called.
		if (msg != null) {
			if (msg.what == -5)
				DiscussMessageActivity.showLoadFailed(activity);
			else if (msg.what == -6)
				DiscussMessageActivity.showNoConnection(activity);
			else if (msg.what == -4)
				DiscussMessageActivity.showRequestError(activity);
		} else {
			// 记录加载完成的标记
			activity.onLoadFinished();
		}
	}

}
