/*
 * Fetches the popular city list and the current-city list for the discovery channel with the fixed
 * type 129, from a host that no other request here uses.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * 功能点：获取发现频道热门城市列表，当前选择城市列表
 */
public final class GetScenicCityListRequest extends BaseRequest {

	private final String logTag = "kl-GetScenicCityList:";
	private Context context = null;

	private final String url = "http://data.apihost.example/mobile/get_pop_city.php";

	private RequestParams params = null;
	private int requestType = 0;

	public GetScenicCityListRequest(Context context, RequestParams params,
			int queueMode) {
		this.context = context;
		this.params = params;

		requestType = 129;
		this.queueMode = queueMode;
	}

	public final boolean send() {
		// Returns sendRequest's boolean unchanged, with the stored context, params and type.
		return super.sendRequest(context, params, requestType, url);
	}

}
