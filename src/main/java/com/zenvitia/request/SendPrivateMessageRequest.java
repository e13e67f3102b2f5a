/*
 * Bundles a context and a RequestParams set into one request; send() passes them, with this
 * class's fixed URL and request type, to BaseRequest.sendRequest and returns its boolean result.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：给一个用户发送私信
 */
public final class SendPrivateMessageRequest extends BaseRequest {

	// 日志标签
	private final String logTag = "jd-SendPrivateMessage:";
	// 上下文
	private Context context = null;
	// 私信接口
	private final String url = "http://u.apihost.example/interface/i_msgrefuse.php";

	private RequestParams params = null;
	// 请求类型
	private int requestType = 0;

	public SendPrivateMessageRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		// The type 270 is handed to sendRequest with every send; queueMode goes into the field
		// inherited from BaseRequest.
		requestType = 270;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}
}
