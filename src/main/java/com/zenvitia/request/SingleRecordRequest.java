/*
 * Fetches a single record under request code 154 by forwarding the stored context, params and
 * fixed path to the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class SingleRecordRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-GetSingleRecord:";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    private String url = "http://u.travelsite.example/interface/getrecord.php";
    // 请求码
    private int requestCode = 0;

    /**
     * Which record is fetched depends only on params; the constructor adds nothing to them.
     */
    public SingleRecordRequest(Context context, RequestParams params,
            int queueMode) {

        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = 154;
        this.queueMode = queueMode;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }
}
