/*
 * Fetches the details of a discovery-channel route with the fixed type 133, from the host shared
 * by the other route requests.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取发现频道线路详情
 */
public final class GetRouteDetailsRequest extends BaseRequest {

	private final String logTag = "kl-GetRouteDetails:";
	private Context context = null;

	private final String url = "http://route.apihost.example/mobile/travel_info.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetRouteDetailsRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		// The other route requests use 137, 138 and 140, so each of them reaches sendRequest with
		// a distinct value.
		requestType = 133;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
