/*
 * Fetches the repost list of a post with the fixed type 244, passing the caller's params to
 * BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取风采的转发列表
 */
public final class GetForwardListRequest extends BaseRequest {

	private final String logTag = "kl-GetForwardList:";
	private Context context = null;

	private String url = "http://u.apihost.example/interface/getforwardlist.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetForwardListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		// Hard-coded, so unlike the requests that take requestType as an argument, the type cannot
		// vary per call.
		requestType = 244;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
