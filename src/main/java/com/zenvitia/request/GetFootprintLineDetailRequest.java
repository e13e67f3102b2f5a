/*
 * Fetches the journey or post detail behind a footprint entry, sending the caller's params with
 * the fixed type 261 through BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取用户足迹时的旅程或微博详情
 */
public final class GetFootprintLineDetailRequest extends BaseRequest {

	private final String logTag = "kl-GetFootprintLineDetail:";
	private Context context = null;

	private String url = "http://u.apihost.example/interface/i_traveltrack.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetFootprintLineDetailRequest(Context context,
			RequestParams params, int queueMode) {
		// The context is only stored here and is first used when send calls sendRequest.
		this.context = context;
		this.params = params;

		requestType = 261;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
