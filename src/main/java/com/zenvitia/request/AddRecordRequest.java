/*
 * Posts a record to the shared index path under request code 32141 using the inherited send, which
 * takes an extra Message argument.
 */
package com.zenvitia.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.request.BaseRequest;

public final class AddRecordRequest extends BaseRequest {

	// log标签
	private final String tag = "ann-AddRecord:";

	private final String url = "http://u.travelsite.example/index.php";

	private Context context = null;
	private RequestParams params = null;// 请求参数
	// 请求码
	private int requestCode = 0;
	// 消息句柄
	private Message msg = null;

	public AddRecordRequest(Context context, RequestParams params, int queueMode)  {
		this.context = context;
		this.params = params;

		// 请求码
		this.requestCode = 32141;
		this.queueMode = queueMode;
		// The message stays null here and nothing in the class changes it, so send always receives
		// null for it.
		this.msg = null;
	}

    public boolean execute()
    {
        return super.send(context, params, requestCode, url, msg);
    }
}
