/*
 * Fetches scenic detail under request code 123 by passing the stored context, params and fixed
 * path to the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class ScenicDetailRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-GetScenicDetail:";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    private String url = "http://data.travelsite.example/mobile/get_scenic.php";
    // 请求码
    private int requestCode = 0;

    /**
     * The constructor only stores; which spot is fetched depends entirely on the params the caller
     * built.
     */
    public ScenicDetailRequest(Context context, RequestParams params,
            int queueMode) {
        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = 123;
        this.queueMode = queueMode;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }

}
