/*
 * Fetches a list of posts. The type code comes from the caller and is sent with the params to the
 * shared index endpoint.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取微数据(风采)列表
 */
public final class GetRecordListRequest extends BaseRequest {

	private final String logTag = "kl-GetRecordList:";
	private Context context = null;

	private final String url = "http://u.apihost.example/index.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetRecordListRequest(Context context, RequestParams params,
			int requestType, int queueMode) {
		this.context = context;
		this.params = params;

		// Not validated; any code the caller passes reaches sendRequest unchanged.
		this.requestType = requestType;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
