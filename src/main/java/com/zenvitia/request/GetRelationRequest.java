/*
 * Fetches the friend list with the fixed type 119, storing the caller's context, params and queue
 * mode for BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：取好友列表
 */
public final class GetRelationRequest extends BaseRequest {

	private final String logTag = "mn-GetRelation:";
	// 上下文
	private Context context = null;
	// 请求的接口
	private final String url = "http://u.apihost.example/interface/getconnectedlist.php";

	private RequestParams params = null;
	// 请求类型
	private int requestType = 0;

	public GetRelationRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 119;
		// Stored in the inherited field and not passed to sendRequest, so it has to be set here
		// before send.
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
