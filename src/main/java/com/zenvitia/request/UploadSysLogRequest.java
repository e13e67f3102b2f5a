/*
 * Uploads logs under request code 275 with httpMethod 1, passing a null context and the caller's
 * params to the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 上传日志，请求实现
 * 
 */
public final class UploadSysLogRequest extends BaseRequest {

	// log标签
	private final String tag = "tom-UploadSysLog:";

	private String url = "http://u.travelsite.example/interface/uploadtargz.php";
	/**
	 * Never assigned, so execute always passes null for context.
	 */
	private Context context = null;
	private RequestParams params = null;// 请求参数
	// 请求码
	private int requestCode = 0;

	public UploadSysLogRequest(RequestParams params, int queueMode) {
		this.requestCode = 275;
		this.queueMode = queueMode;
		this.params = params;

		httpMethod = 1;// POST
	}

	public boolean execute() {
		return super.sendRequest(context, params, requestCode, url);// 网络请求
	}
}
