/*
 * Wraps the HTTPS URL below with code 228. The constructor records context, params and queue mode,
 * and send() hands these plus the code and URL to BaseRequest's send.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class UpdatePasswordRequest extends BaseRequest
{
	private final String logTag = "cd-EditPassword:";
	private final String url = "https://passport.site.example/interface/updatepwd.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 * 构造方法
	 */
	public UpdatePasswordRequest(Context context, RequestParams params, int queueMode)
	{
		this.context = context;
		this.params = params;
		// Constant 228, whatever the caller passes; only the queue mode varies between instances.
		this.requestCode = 228;
		this.queueMode = queueMode;
	}
	
	/** 
	 * 发送请求
	 */
	@Override
	public boolean send()
	{
		// The returned boolean is BaseRequest's own result, not interpreted here.
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
