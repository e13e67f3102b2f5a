/*
 * Fetches route search results for the discovery channel with the fixed type 137; the search terms
 * travel only in the caller's params.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取发现频道旅游路线搜索列表
 */
public final class GetRouteSearchListRequest extends BaseRequest {

	private final String logTag = "kl-GetRouteSearchList:";
	private Context context = null;

	private final String url = "http://route.apihost.example/mobile/travel_search.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetRouteSearchListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		// Fixed, so every search is sent with the same code whatever the params hold.
		requestType = 137;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
