package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class CheckUserNameRequest extends BaseRequest {
	private final String tag12 = "qm-RegisterUserName:";
	private String url12 = "http://passport.portal.example/interface/checkuname.php";
	private Context context;
	private RequestParams params12;
	private int requestType;

	public CheckUserNameRequest(Context context, RequestParams params,
			int queueMode) {
		super();
		this.context = null;
		params12 = null;
		requestType = 0;
		this.context = context;
		params12 = params;
		requestType = 102;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params12, requestType, url12);
	}
}
