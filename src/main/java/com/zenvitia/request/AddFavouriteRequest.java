/*
 * Adds an item to the user's favourites by sending the caller's params with the fixed type 121
 * through the four-argument sendRequest of BaseRequest, with no Message involved.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：用户添加风采收藏接口
 */
public final class AddFavouriteRequest extends BaseRequest {

	private final String logTag = "kl-AddCollect:";
	private Context context = null;

	private final String url = "http://u.apihost.example/interface/setfavourite.php";

	private RequestParams params = null;
	private int requestType = 0;

	public AddFavouriteRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 121;
		// queueMode is an inherited field stored as given for BaseRequest to read, because it is
		// not an argument of sendRequest.
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
