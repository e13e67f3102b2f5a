/*
 * Operates on notices under request code 152 through the inherited send with the caller's Message,
 * and sets three inherited flags false in the constructor.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class DelNoticeRequest extends BaseRequest {

	// log标签
	private final String tag = "ann-DelNotice:";

	private final String url = "http://u.travelsite.example/interface/opernotice.php";

	private Context context = null;
	private RequestParams params = null;// 请求参数
	// 请求码
	private int requestCode = 0;
	// 消息句柄
	private Message msg = null;

	public DelNoticeRequest(Context context, RequestParams params, int queueMode,
			Message msg) {
		this.context = context;
		this.params = params;

		// 请求码
		this.requestCode = 152;
		this.queueMode = queueMode;
		this.msg = msg;

		// Set after the implicit super() call, so these values replace BaseRequest's for this
		// instance only; CleanNewRequest and TrendCountRequest do the same.
		showEmptyToast = false;
		showNetErrorToast = false;
		enabled = false;
	}

    public boolean execute()
    {
        return super.send(context, params, requestCode, url, msg);
    }
}
