/*
 * Fetches one journey's details with the fixed type 303, sending the caller's params to the shared
 * index endpoint through BaseRequest.sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取旅程详情
 */
public final class GetJourneyRecordsRequest extends BaseRequest {

	private final String logTag = "mn-GetJourneyRecords:";
	private Context context = null;

	private final String url = "http://u.apihost.example/index.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetJourneyRecordsRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		// Fixed here, whereas the journey-list and record-list requests on the same endpoint take
		// their type from the caller.
		requestType = 303;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
