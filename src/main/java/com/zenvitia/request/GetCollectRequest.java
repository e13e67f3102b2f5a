/*
 * Fetches the user's favourites list with the fixed type 262, forwarding the caller's params to
 * BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取收藏列表
 */
public final class GetCollectRequest extends BaseRequest {

	private final String logTag = "kl-GetCollect:";
	private Context context = null;

	private String url = "http://u.apihost.example/interface/getfavorites.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetCollectRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 262;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		// Uses the four-argument overload, so no Message is attached.
		return super.sendRequest(context, params, requestType, url);
	}

}
