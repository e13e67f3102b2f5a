/*
 * Request for the email check URL with request type 103; the constructor stores the context,
 * parameters and queue mode for execute.
 */
package com.calridor.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public final class CheckEmailRequest extends BaseRequest {
	private final String tag = "qm-RegisterEmail:";
	private String url = "http://passport.portal.example/interface/checkemail.php";
	private Context context;
	private RequestParams params;
	private int requestType;


	public CheckEmailRequest(Context context, RequestParams params, int queueMode) {
		super();
		this.context = null;
		this.params = null;
		requestType = 0;
		this.context = context;
		this.params = params;
		requestType = 103;
		super.queueMode = queueMode;
	}

	/**
	 * The subclass fields hide the base ones, so they are passed to sendRequest here rather than
	 * read by the base.
	 */
	public final boolean execute() {
		return super.sendRequest(context, params, requestType, url);
	}
}
