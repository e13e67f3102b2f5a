/*
 * Fetches the logged-in user's site message list with the fixed type 266, forwarding context,
 * params and queue mode to BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取登录用户的站内信消息列表
 */
public final class GetMyMessageListRequest extends BaseRequest {

	// 日志标签
	private final String logTag = "jd-GetMyMessageList:";
	// 上下文
	private Context context = null;
	// 获取我的站内信列表接口
	private final String url = "http://u.apihost.example/interface/i_msgrefuse.php";

	private RequestParams params = null;
	// 请求类型
	private int requestType = 0;

	public GetMyMessageListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 266;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		// Uses the four-argument overload, so no Message is attached, and the returned boolean is
		// sendRequest's own.
		return super.sendRequest(context, params, requestType, url);
	}
}
