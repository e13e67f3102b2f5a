/*
 * Loads the square feed under request code 263: the constructor adds two fixed keys to the
 * caller's params, and execute passes them with a caller Message to the inherited send.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

/**
 * @description: 主页广场请求
 */

public final class SquareRequest extends BaseRequest
{

    // log标签
    private final String tag = "tom-GetSquare:";

    private Context context = null;
    private RequestParams params = null;// 请求参数
    private String url = "http://u.travelsite.example/interface/i_traveltrack.php";
    // 请求码
    private int requestCode = 0;


    // 消息句柄
    private Message message = null;

    public SquareRequest(Context context, RequestParams params, int queueMode,
            Message message)
    {

        // These puts run on the caller's own RequestParams object, so it keeps "nc" and "q"
        // afterwards; a null params throws NullPointerException before any field is set.
        params.put("nc", "1");
        params.put("q", "getalltrack");

        this.context = context;
        this.params = params;

        // 请求码
        this.requestCode = 263;
        this.queueMode = queueMode;
        this.message = message;
    }

    public boolean execute()
    {
        return super.send(context, params, requestCode, url, message);
    }
}
