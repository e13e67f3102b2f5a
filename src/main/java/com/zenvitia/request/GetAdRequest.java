/*
 * Fetches advertising data by handing the caller's params, the fixed type 232 and a fixed endpoint
 * to BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取广告信息接口
 */
public final class GetAdRequest extends BaseRequest {

	private final String logTag = "kl-GetAD:";
	private Context context = null;

	private final String url = "http://u.apihost.example/ggdata/android.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetAdRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 232;
		// Kept in the inherited field instead of being passed to sendRequest, so it has to be set
		// before send runs, as the constructor does.
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
