package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class LogoutRequest extends BaseRequest {
	private final String tag8 = "qm-LoginOutPortal:";
	private final String url8 = "http://passport.portal.example/logout_m.php";
	private Context context;
	private RequestParams params8;
	private int requestType;

	public LogoutRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params8 = null;
		requestType = 0;
		this.context = context;
		params8 = params;
		requestType = 210;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params8, requestType, url8);
	}
}
