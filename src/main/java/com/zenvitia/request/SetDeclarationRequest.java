/*
 * Binds the fixed URL below to code 111. The constructor keeps context, params and the inherited
 * queue mode, and send() passes them with the code to BaseRequest's send, returning its result.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class SetDeclarationRequest extends BaseRequest
{
	private final String logTag = "ab-EditDeclare:";
	private final String url = "http://u.site.example/interface/setdeclaration.php";
	
	private Context context = null;
	private RequestParams params = null;
	private int requestCode = 0;
	
	/**
	 * 构造方法
	 */
	public SetDeclarationRequest(Context context, RequestParams params, int queueMode)
	{
		this.context = context;
		this.params = params;
		// Fixed for every instance; the caller supplies only context, params and queue mode.
		this.requestCode = 111;
		this.queueMode = queueMode;
	}
	
	/** 
	 * 发送请求
	 */
	@Override
	public boolean send()
	{
		// Nothing is validated here; params go to BaseRequest exactly as the caller built them.
		return super.send(this.context, this.params, this.requestCode, this.url);
	}
}
