/*
 * Fetches an image from a caller-supplied path under request code 2401, with no params, httpMethod
 * set to 2 and three inherited flags set false.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.calridor.request.BaseRequest;

/**
 * @Description: 下载首页图片的请求
 */

public final class DownFrontCoverImageRequest extends BaseRequest
{

    // log标签
    private final String tag = "ann-DownFrontCoverImage:";

    // 路径
    private String url = "";
    private Context context = null;
    // 请求码
    private int requestCode = 0;
    // 消息句柄
    private Message msg = null;

    public DownFrontCoverImageRequest(Context context, String path,
            int queueMode, Message msg)
    {
        this.context = context;

        // 请求码
        this.requestCode = 2401;
        this.queueMode = queueMode;
        this.url = path;
        this.msg = msg;
        // httpMethod is an inherited field; 2 is also used by WeatherRequest and
        // DownloadADImageRequest, while UploadSysLogRequest sets 1.
        this.httpMethod = 2;


        this.showEmptyToast = false;
        this.showNetErrorToast = false;
        this.enabled = false;

    }

    public boolean execute()
    {
        // Params are passed as a literal null; only the path, code and Message vary between
        // instances.
        return super.send(context, null, requestCode, url, msg);
    }
}
