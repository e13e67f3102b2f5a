/*
 * Shares its URL with UploadTravelTrackRequest but fixes code 220 and takes no Context. The
 * constructor keeps params and queue mode; execute() forwards null context, params, code and URL
 * to BaseRequest's send.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class UploadTravelTrackCoverRequest extends BaseRequest
{
	private final String logTag = "ef-FootprintLineUploadCover:";
	private final String url = "http://u.site.example/interface/i_traveltrack.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 * 构造方法
	 */
	public UploadTravelTrackCoverRequest(RequestParams params, int queueMode)
	{
		// There is no Context parameter, so every call made by execute() passes null as the
		// context.
		this.context = null;
		this.params = params;
		this.requestCode = 220;
		this.queueMode = queueMode;
	}
	
	/**
	 * 发送请求
	 */
	@Override
	public boolean execute()
	{
		// Returns BaseRequest's result unchanged.
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
