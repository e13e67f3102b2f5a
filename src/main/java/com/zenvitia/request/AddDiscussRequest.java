/*
 * Posts a comment by passing the caller's params and Message, with the fixed type 156, into the
 * five-argument sendRequest of BaseRequest.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：添加评论
 */
public final class AddDiscussRequest extends BaseRequest {

	private final String logTag = "mn-AddDiscuss:";
	private Context context = null;

	private final String url = "http://u.apihost.example/comment/commpost.php";

	private RequestParams params = null;
	private int requestType = 0;
	private Message message;

	public AddDiscussRequest(Context context, RequestParams params, int queueMode,
			Message message) {
		this.context = context;
		this.params = params;

		// Hard-coded here, so callers cannot choose the type passed to sendRequest.
		requestType = 156;
		this.queueMode = queueMode;
		this.message = message;
	}

	public final boolean send() {
		// Returns sendRequest's result, and the Message goes through unchanged, so a null Message
		// is forwarded as null.
		return super.sendRequest(context, params, requestType, url, message);
	}

}
