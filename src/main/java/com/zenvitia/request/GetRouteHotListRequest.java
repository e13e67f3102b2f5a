/*
 * Fetches the discovery channel's popular routes with the fixed type 138, passing the caller's
 * params to BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取发现频道热门路线列表
 */
public final class GetRouteHotListRequest extends BaseRequest {

	private final String logTag = "kl-GetRouteHotList:";
	private Context context = null;

	private final String url = "http://route.apihost.example/mobile/travel_hot_list.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetRouteHotListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 138;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		// Uses the four-argument overload with no Message and passes the return value straight
		// back.
		return super.sendRequest(context, params, requestType, url);
	}

}
