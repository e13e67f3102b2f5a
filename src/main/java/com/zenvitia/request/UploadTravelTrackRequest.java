/*
 * Sends to the same URL as UploadTravelTrackCoverRequest, but the caller picks the code. The
 * constructor stores context, params, code and queue mode, and execute() hands them all to
 * BaseRequest's send.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class UploadTravelTrackRequest extends BaseRequest
{
	private final String logTag = "ef-FootprintLineUpload:";
	private final String url = "http://u.site.example/interface/i_traveltrack.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 * 构造方法
	 */
	public UploadTravelTrackRequest(Context context, RequestParams params,int requestCode, int queueMode)
	{
		this.context = context;
		this.params = params;
		// Taken from the caller, so this class can share the URL with the cover upload, which
		// fixes code 220.
		this.requestCode = requestCode;
		this.queueMode = queueMode;
	}
	
	/**
	 * 发送请求
	 */
	@Override
	public boolean execute()
	{
		// execute(), not send(), is the override here; it forwards the four stored values and
		// returns BaseRequest's boolean.
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
