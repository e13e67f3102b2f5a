/*
 * Fetches a journey list. The caller picks the type code, which is sent with the params to the
 * index endpoint shared with the journey-detail and record requests.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取旅程列表
 */
public final class GetJourneyListRequest extends BaseRequest {

	private final String logTag = "mn-GetJourneyList:";
	private Context context = null;

	private String url = "http://u.apihost.example/index.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetJourneyListRequest(Context context, RequestParams params,
			int requestType, int queueMode) {
		this.context = context;
		this.params = params;

		// Not checked; the caller's code is forwarded as is to sendRequest.
		this.requestType = requestType;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
