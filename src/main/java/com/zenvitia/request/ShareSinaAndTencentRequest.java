/*
 * Sends a share request with a caller-chosen request code and Message through the inherited send,
 * logging a debug line with the class tag each time execute runs.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;

public final class ShareSinaAndTencentRequest extends BaseRequest {

    // log标签
    private final String tag = "tom-ShareSinaAndTencent:";

    private String url = "http://passport.travelsite.example/add_wb.v3.php";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    // 请求码
    private int requestCode = 0;
    // 消息句柄
    private Message message = null;

    /**
     * Every argument is stored as given, null included; the request code is not checked, so any
     * int the caller passes reaches send.
     */
    public ShareSinaAndTencentRequest(Context context, RequestParams params,
            int requestCode, int queueMode, Message message) {
        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = requestCode;
        this.queueMode = queueMode;
        this.message = message;
    }

    public boolean execute() {
        DebugUtil.printWithTag(tag, "执行分享到微博的线程");

        return super.send(context, params, requestCode, url, message);
    }
}
