/*
 * Fetches system notices with the fixed type 151 through the five-argument sendRequest, always
 * with a null Message because the constructor takes none.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取系统消息列表。
 */
public final class GetNoticeRequest extends BaseRequest {

	private final String logTag = "mn-GetNotice:";
	private Context context = null;

	private final String url = "http://u.apihost.example/interface/getsysteminfoformobie.php";
	private RequestParams params = null;
	private int requestType = 0;
	private Message message;

	public GetNoticeRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 151;
		this.queueMode = queueMode;
		// An explicit null, the same as the field's default; AddDiscussRequest is the only request
		// here that passes a real Message.
		this.message = null;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url, message);
	}

}
