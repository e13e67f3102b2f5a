package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class BindOAuthRequest extends BaseRequest {
	private final String tag4 = "qm-LoginBind:";
	private final String url4 = "http://passport.portal.example/interface/oauthbind.php";
	private Context context;
	private RequestParams params4;
	private int requestType;

	public BindOAuthRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params4 = null;
		requestType = 0;
		this.context = context;
		params4 = params;
		requestType = 160;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params4, requestType, url4);
	}
}
