package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class RegisterBindRequest extends BaseRequest {
	private final String tag10 = "qm-RegisterBind:";
	private final String url10 = "http://passport.portal.example/interface/oauthregedit.php";
	private Context context;
	private RequestParams params10;
	private int requestType;


	public RegisterBindRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params10 = null;
		requestType = 0;
		this.context = context;
		params10 = params;
		requestType = 265;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params10, requestType, url10);
	}
}
