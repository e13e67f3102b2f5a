package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LoginWeiboRequest extends BaseRequest {
	private final String tag7 = "qm-LoginWeibo:";
	private final String url7 = "http://passport.portal.example/interface/oauthlogin.php";
	private Context context;
	private RequestParams params7;
	private int requestType;

	public LoginWeiboRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params7 = null;
		requestType = 0;
		this.context = context;
		params7 = params;
		requestType = 107;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params7, requestType, url7);
	}
}
