/*
 * Fetches the list of friends who can be mentioned. Unlike most requests here, the type code comes
 * from the caller, so one endpoint can be sent under different types.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取@好友列表
 */
public final class GetAtFriendsListRequest extends BaseRequest {

	private final String logTag = "kl-GetAtFriendsList:";
	private Context context = null;

	private String url = "http://u.apihost.example/interface/i_getmyfollowmobile.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetAtFriendsListRequest(Context context, RequestParams params,
			int requestType, int queueMode) {
		this.context = context;
		this.params = params;

		// Any int is accepted without checking and forwarded as is to sendRequest.
		this.requestType = requestType;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
