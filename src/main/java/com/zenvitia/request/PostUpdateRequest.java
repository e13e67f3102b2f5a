/*
 * Posts a status update under request code 256; execute forwards the stored context, params and
 * fixed path to the inherited sendRequest.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class PostUpdateRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-PostUpdateData:";

    private final String url = "http://u.travelsite.example/interface/send_weibo_t.php";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    // 请求码
    private int requestCode = 0;

    /**
     * Nothing is checked here; a null context or params is stored and handed to sendRequest as it
     * is.
     */
    public PostUpdateRequest(Context context, RequestParams params, int queueMode) {
        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = 256;
        this.queueMode = queueMode; 
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);// 网络请求
    }
}
