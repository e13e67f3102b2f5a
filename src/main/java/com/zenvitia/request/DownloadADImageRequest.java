/*
 * Downloads from a caller-given path under request code 2400, building its own Message that
 * carries the path, and sends it through the inherited send.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.calridor.request.BaseRequest;

public final class DownloadADImageRequest extends BaseRequest
{

    // log标签
    private final String tag = "ann-DownloadADImage:";

    // 路径
    private String url = "";
    private Context context = null;
    // 请求码
    private int requestCode = 0;
    // 消息句柄
    private Message msg = null;

    public DownloadADImageRequest(Context context, String path, int queueMode)
    {
        this.context = context;

        // 请求码
        this.requestCode = 2400;
        this.queueMode = queueMode;
        this.url = path;
        this.httpMethod = 2;

        this.showEmptyToast = false;
        this.showNetErrorToast = false;
        this.enabled = false;

        // Message.obtain takes a Message from Android's global pool; the path is then stored in
        // msg.obj so it travels with the message into send.
        this.msg = Message.obtain();
        if (msg == null)
        {
            msg = new Message();
        }
        msg.obj = path;
    }

    public boolean execute()
    {
        return super.send(context, null, requestCode, url, msg);
    }
}
