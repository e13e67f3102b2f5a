/*
 * Requests a new-record count under request code 159 with no context, and sets three inherited
 * flags false before execute forwards to sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class TrendCountRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-GetTrendCount:";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    private String url = "http://u.travelsite.example/interface/getnewrecord.php";
    // 请求码
    private int requestCode = 0;

    public TrendCountRequest(RequestParams params, int queueMode) {
        // Context is always null here, and sendRequest receives that null on every execute.
        this.context = null;
        this.params = params;

        // 请求码
        this.requestCode = 159;
        this.queueMode = queueMode;

        // As in CleanNewRequest, these run after super(), so they replace BaseRequest's values for
        // this instance.
        this.showEmptyToast = false;
        this.showNetErrorToast = false;
        this.enabled = false;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }

}
