/*
 * Request for the user bind URL with request type 161; the constructor stores the context,
 * parameters and queue mode for execute.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class BindUserRequest extends BaseRequest {
	private final String tag = "qm-LoginBindUser:";
	private final String url = "http://passport.portal.example/interface/binduser.php";
	private Context context;
	private RequestParams params;
	private int requestType;

	public BindUserRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 161;
		super.queueMode = queueMode;
	}

	/**
	 * The inherited send() reaches these private values only through this override, which hands
	 * them to sendRequest.
	 */
	public final boolean execute() {
		return super.sendRequest(context, params, requestType, url);
	}
}
