/*
 * Fetches the agencies shown in the discovery channel from the host shared by the route requests,
 * passing the caller's params and the fixed type 142 to BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取发现频道机构
 */
public final class GetAgenciesRequest extends BaseRequest {

	private final String logTag = "kl-GetAgencies:";
	private Context context = null;

	private final String url = "http://route.apihost.example/mobile/tour.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetAgenciesRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 142;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		// Each call forwards the same params object the constructor stored, so repeated sends use
		// identical arguments.
		return super.sendRequest(context, params, requestType, url);
	}

}
