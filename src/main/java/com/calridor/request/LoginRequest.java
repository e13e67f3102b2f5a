/*
 * Request for the login URL with request type 100; the constructor stores the context, parameters
 * and queue mode for execute.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LoginRequest extends BaseRequest {
	private final String tag = "qm-LoginPortal:";
	private String url = "http://passport.portal.example/interface/login.php";
	private Context context;
	private RequestParams params;
	private int requestType;

	public LoginRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 100;
		super.queueMode = queueMode;
	}

	/**
	 * The subclass fields hide the base ones, so they are passed to sendRequest here rather than
	 * read by the base.
	 */
	public final boolean execute() {
		return super.sendRequest(context, params, requestType, url);
	}
}
