/*
 * Shares a footprint under a caller-chosen request code through the inherited sendRequest; no
 * context is taken, so that field stays null.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * @description: 分享足迹到微博
 */
public final class ShareSinaAndTencentFootPrintRequest extends BaseRequest {
    // log标签
    private final String tag = "tom-ShareSinaAndTencentFootPrint:";

    private String url = "http://passport.travelsite.example/sharetrack.php";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    // 请求码
    private int requestCode = 0;

    /**
     * context is never assigned, so execute always passes null for it; requestCode comes straight
     * from the caller.
     */
    public ShareSinaAndTencentFootPrintRequest(RequestParams params,
            int requestCode, int queueMode) {
        this.requestCode = requestCode;
        this.queueMode = queueMode;
        this.params = params;
    }

    public boolean execute() {
        return super.sendRequest(context, params, requestCode, url);
    }
}
