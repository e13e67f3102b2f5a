/*
 * Wraps the fixed URL below with code 223. The constructor records context, params and queue mode,
 * then send() hands all four values to BaseRequest's send and returns its boolean.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class MoveTravelTrackRequest extends BaseRequest
{
	private final String logTag = "ef-FootprintLineMoveToJourney:";
	private final String url = "http://u.site.example/interface/movetraveltrack.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 * 构造方法
	 */
	public MoveTravelTrackRequest(Context context, RequestParams params, int queueMode)
	{
		this.context = context;
		this.params = params;
		// Hard-coded, unlike the two footprint and track upload requests, which take their code
		// from the caller.
		this.requestCode = 223;
		this.queueMode = queueMode;
	}
	
	/**
	 * 发送请求
	 */
	@Override
	public boolean send()
	{
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
