/*
 * Request for the direct login URL with request type 148; the constructor stores the context,
 * parameters and queue mode for execute.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LoginDirectRequest extends BaseRequest {
	private final String tag = "qm-LoginDirect:";
	private String url = "http://passport.portal.example/w_tmpregedit.php";
	private Context context;
	private RequestParams params;
	private int requestType;

	public LoginDirectRequest(Context context, RequestParams params,int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 148;
		super.queueMode = queueMode;
	}

	/**
	 * Its own private fields hide the base ones, so execute passes them to sendRequest explicitly.
	 */
	public final boolean execute() {
		return super.sendRequest(context, params, requestType, url);
	}
}
