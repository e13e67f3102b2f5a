package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LoginDirectRequest extends BaseRequest {
	private final String tag6 = "qm-LoginDirect:";
	private String url6 = "http://passport.portal.example/w_tmpregedit.php";
	private Context context;
	private RequestParams params6;
	private int requestType;

	public LoginDirectRequest(Context context, RequestParams params,int queueMode) {
		super();
		this.context = null;
		params6 = null;
		requestType = 0;
		this.context = context;
		params6 = params;
		requestType = 148;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params6, requestType, url6);
	}
}
