/*
 * Runs a scenic search under request code 127; the search terms come only from the caller's
 * params, passed with context and path to the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class ScenicSearchRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-GetScenicSearch:";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    private String url = "http://data.travelsite.example/mobile/scenic_search.php";
    // 请求码
    private int requestCode = 0;

    public ScenicSearchRequest(Context context, RequestParams params,
            int queueMode) {
        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = 127;
        this.queueMode = queueMode;
    }

    /**
     * Returns sendRequest's boolean unchanged; params are sent by reference, as the caller left
     * them.
     */
    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }

}
