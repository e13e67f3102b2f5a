package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class BindUserRequest extends BaseRequest {
	private final String tag5 = "qm-LoginBindUser:";
	private final String url5 = "http://passport.portal.example/interface/binduser.php";
	private Context context;
	private RequestParams params5;
	private int requestType;

	public BindUserRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params5 = null;
		requestType = 0;
		this.context = context;
		params5 = params;
		requestType = 161;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params5, requestType, url5);
	}
}
