package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LoginRequest extends BaseRequest {
	private final String tag3 = "qm-LoginPortal:";
	private String url3 = "http://passport.portal.example/interface/login.php";
	private Context context;
	private RequestParams params3;
	private int requestType;

	public LoginRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params3 = null;
		requestType = 0;
		this.context = context;
		params3 = params;
		requestType = 100;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params3, requestType, url3);
	}
}
