/*
 * Fetches the latest posts with the fixed type 316 on the shared index endpoint and sets the
 * inherited retryOnEmpty flag.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获得最新微数据列表
 */
public final class GetRecordRequest extends BaseRequest {

	private final String logTag = "mn-GetRecord:";
	private Context context = null;

	private final String url = "http://u.apihost.example/index.php";
	private RequestParams params = null;
	private int requestType = 0;

	public GetRecordRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 316;
		this.queueMode = queueMode;
		// Only this request and the newest-notice request set this flag; the rest keep
		// BaseRequest's default.
		retryOnEmpty = true;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
