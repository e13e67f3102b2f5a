/*
 * Request for the user name check URL with request type 102; the constructor stores the context,
 * parameters and queue mode for execute.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class CheckUserNameRequest extends BaseRequest {
	private final String tag = "qm-RegisterUserName:";
	private String url = "http://passport.portal.example/interface/checkuname.php";
	private Context context;
	private RequestParams params;
	private int requestType;

	public CheckUserNameRequest(Context context, RequestParams params,
			int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 102;
		super.queueMode = queueMode;
	}

	/**
	 * Its own private fields hide the base ones, so execute passes them to sendRequest explicitly.
	 */
	public final boolean execute() {
		return super.sendRequest(context, params, requestType, url);
	}
}
