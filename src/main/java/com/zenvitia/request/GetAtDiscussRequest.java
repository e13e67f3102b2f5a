/*
 * Fetches the posts that mention the user, using the fixed type 268 and the five-argument
 * sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取谁@我的微博
 */
public final class GetAtDiscussRequest extends BaseRequest {

	private final String logTag = "mn-GetAtDiscuss:";
	private Context context = null;

	private final String url = "http://u.apihost.example/interface/getmycommentat.php";

	private RequestParams params = null;
	private int requestType = 0;
	private Message message;

	public GetAtDiscussRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 268;
		this.queueMode = queueMode;
		// The constructor accepts no Message, so the five-argument sendRequest always receives
		// null for it.
		message = null;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url, message);
	}

}
