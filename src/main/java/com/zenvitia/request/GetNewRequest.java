/*
 * Polls for the newest notices with the fixed type 115, without a Context, because the context
 * field always stays null.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取最新消息列表
 */
public final class GetNewRequest extends BaseRequest {

	private final String logTag = "mn-GetNew:";
	private Context context = null;
	private final String url = "http://u.apihost.example/interface/i_notice.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetNewRequest(RequestParams params, int queueMode) {
		// No constructor takes a Context, so sendRequest always receives null for it.
		context = null;
		this.params = params;
		requestType = 115;
		this.queueMode = queueMode;
		// The same three flags the friend-activity request clears, plus retryOnEmpty, which the
		// latest-record request also sets.
		showEmptyToast = false;
		showNetErrorToast = false;
		enabled = false;
		retryOnEmpty = true;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
