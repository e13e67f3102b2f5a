/*
 * Fetches the friends' activity feed with the fixed type 265 and clears the inherited
 * showEmptyToast, showNetErrorToast and enabled flags, which most requests here leave at
 * BaseRequest's defaults.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取动态
 */
public final class GetFriendTrendListRequest extends BaseRequest {

	// 日志标签
	private final String logTag = "mn-GetFriendTrendList:";
	// 上下文
	private Context context = null;
	// 请求接口
	private final String url = "http://u.apihost.example/interface/getmylog.php";

	private RequestParams params = null;
	// 请求类型
	private int requestType = 0;

	public GetFriendTrendListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;
		requestType = 265;
		this.queueMode = queueMode;
		// The same three flags are cleared only by this request, the cover request and the
		// newest-notice request; every other request here keeps BaseRequest's defaults.
		showEmptyToast = false;
		showNetErrorToast = false;
		enabled = false;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
