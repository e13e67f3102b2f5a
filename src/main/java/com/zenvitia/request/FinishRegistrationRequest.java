/*
 * Packages one call to the URL below: the constructor keeps the caller's context, params and queue
 * mode (a field inherited from BaseRequest), and send() passes them with code 157 to BaseRequest's
 * four-argument send.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class FinishRegistrationRequest extends BaseRequest
{
	private final String logTag = "ab-FinishInfo:";
	
	private String url = "http://passport.site.example/w_finishregedit.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 * 构造方法
	 * 
	 */
	public FinishRegistrationRequest(Context context, RequestParams params, int queueMode)
	{
		this.context = context;
		this.params = params;
		// The code is not a constructor argument, so every instance of this class uses 157.
		this.requestCode = 157;
		this.queueMode = queueMode;
	}
	
	/**
	 * 发送请求
	 */
	@Override
	public boolean send()
	{
		// The boolean comes straight from BaseRequest; nothing here checks or retries it.
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
