/*
 * Fetches the feedback list with the fixed type 239, storing context, params and queue mode for
 * BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取反馈列表
 */
public final class GetFeedBackListRequest extends BaseRequest {

	private final String logTag = "kl-GetFeedBackList:";
	private Context context = null;

	private String url = "http://u.apihost.example/interface/getfeedback.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetFeedBackListRequest(Context context, RequestParams params,
			int queueMode) {
		// Only the reference is kept, so changes the caller makes to the params object before send
		// are included in what is sent.
		this.context = context;
		this.params = params;

		requestType = 239;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
