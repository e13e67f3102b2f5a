/*
 * Request for the logout URL with request type 210; the constructor stores the context, parameters
 * and queue mode for execute.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LogoutRequest extends BaseRequest {
	private final String tag = "qm-LoginOutPortal:";
	private final String url = "http://passport.portal.example/logout_m.php";
	private Context context;
	private RequestParams params;
	private int requestType;

	public LogoutRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 210;
		super.queueMode = queueMode;
	}

	/**
	 * Its own private fields hide the base ones, so execute passes them to sendRequest explicitly.
	 */
	public final boolean execute() {
		return super.sendRequest(context, params, requestType, url);
	}
}
