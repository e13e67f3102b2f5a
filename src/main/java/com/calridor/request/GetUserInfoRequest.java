package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class GetUserInfoRequest extends BaseRequest {
	private final String tag2 = "qm-GetUserInfo:";
	private String url2 = "http://u.portal.example/interface/getuserinfo.php";
	private Context context;
	private RequestParams params2 = null;
	private int requestType;

	public GetUserInfoRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params2 = null;
		requestType = 0;
		this.context = context;
		params2 = params;
		requestType = 108;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params2, requestType, url2);
	}
}
