/*
 * Fetches a list of comments by sending the caller's params with the fixed type 153 through
 * BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取评论列表
 */
public final class GetDiscussListRequest extends BaseRequest {

	private final String logTag = "kl-GetDiscussList:";
	private Context context = null;

	private String url = "http://u.apihost.example/comment/commget.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetDiscussListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 153;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		// Returns sendRequest's result directly; nothing is cached, so every call forwards to
		// sendRequest again.
		return super.sendRequest(context, params, requestType, url);
	}

}
