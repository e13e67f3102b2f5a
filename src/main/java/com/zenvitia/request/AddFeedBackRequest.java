/*
 * Sends feedback parameters to a fixed server path under request code 240 through the inherited
 * sendRequest, with the queue mode left to the caller.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class AddFeedBackRequest extends BaseRequest {

	// log标签
	private final String tag = "tom-AddFeedBack:";

	private final String url = "http://www.travelsite.example/feedback/feedbacksave.php";

	private Context context = null;
	private RequestParams params = null;// 请求参数
	// 请求码
	private int requestCode = 0;

	/**
	 * Stores context and params as given for execute to use later; queueMode is an inherited field
	 * set here too.
	 */
	public AddFeedBackRequest(Context context, RequestParams params, int queueMode) {
		this.context = context;
		this.params = params;

		// 请求码
		this.requestCode = 240;
		this.queueMode = queueMode;
	}

    public boolean execute()
    {
        return super.sendRequest(context, params, requestCode, url);// 网络请求
    }
}
