package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class RegisterRequest extends BaseRequest {
	private final String tag9 = "qm-RegisterPortal:";
	private final String url9 = "http://passport.portal.example/interface/regedit.php";
	private Context context;
	private RequestParams params9;
	private int requestType;

	public RegisterRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params9 = null;
		requestType = 0;
		this.context = context;
		params9 = params;
		requestType = 101;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params9, requestType, url9);
	}
}
