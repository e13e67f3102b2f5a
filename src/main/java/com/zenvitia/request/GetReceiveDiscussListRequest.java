/*
 * Fetches the comments the user has received with the fixed type 267, sending the caller's params
 * through the four-argument sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取收到的评论列表
 */
public final class GetReceiveDiscussListRequest extends BaseRequest {

	private final String logTag = "mn-GetReceiveDiscussList:";
	private Context context = null;

	private final String url = "http://u.apihost.example/interface/getmycomment.php";
	private RequestParams params = null;
	private int requestType = 0;

	public GetReceiveDiscussListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;
		// The mention request uses the five-argument overload, but this one attaches no Message.
		requestType = 267;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
