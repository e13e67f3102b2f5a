/*
 * Fetches an outgoing-comment list under request code 266, passing the stored context, params and
 * fixed path to the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class SendDiscussListRequest extends BaseRequest {

    // log标签
    private final String tag = "ann-GetSendDiscussList:";

    private final String url = "http://u.travelsite.example/interface/getmycommentout.php";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    // 请求码
    private int requestCode = 0;

    /**
     * Stores the caller's objects by reference; code 266 is fixed, not taken from the caller.
     */
    public SendDiscussListRequest(Context context, RequestParams params,
            int queueMode) {
        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = 266;
        this.queueMode = queueMode;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }
}
