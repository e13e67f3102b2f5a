package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class CheckEmailRequest extends BaseRequest {
	private final String tag11 = "qm-RegisterEmail:";
	private String url11 = "http://passport.portal.example/interface/checkemail.php";
	private Context context;
	private RequestParams params11;
	private int requestType;


	public CheckEmailRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		params11 = null;
		requestType = 0;
		this.context = context;
		params11 = params;
		requestType = 103;
		super.queueMode = queueMode;
	}

	public final boolean execute() {
		return super.sendRequest(context, params11, requestType, url11);
	}
}
