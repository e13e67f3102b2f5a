/*
 * Sends to the fixed URL below with code 217. The constructor keeps context, params and queue
 * mode, and the override is execute(), which forwards them to BaseRequest's four-argument send.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class UploadPictureRequest extends BaseRequest
{
	private final String logTag = "ef-FootprintRecordPic:";
	private final String url = "http://admin.uimg.site.example/interface/upload.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 *构造方法
	 */
	public UploadPictureRequest(Context context, RequestParams params, int queueMode)
	{
		this.context = context;
		this.params = params;
		this.requestCode = 217;
		// Code 217 is fixed; any payload, such as a file, must already be in params.
		this.queueMode = queueMode;
	}
	
	/**
	 * 发送请求
	 */
	@Override
	public boolean execute()
	{
		// Unlike the fixed-code classes that override send(), this one overrides execute().
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
