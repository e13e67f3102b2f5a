/*
 * Request for the user info URL, on a different host from the login requests, with request type
 * 108; the constructor stores the context, parameters and queue mode.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class GetUserInfoRequest extends BaseRequest {
	private final String tag = "qm-GetUserInfo:";
	private String url = "http://u.portal.example/interface/getuserinfo.php";
	private Context context;
	private RequestParams params = null;
	private int requestType;

	public GetUserInfoRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 108;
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
