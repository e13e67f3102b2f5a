/*
 * Fetches the cover image information with the fixed type 340 and no params. Constructing it also
 * prepares a cover folder under the app media directory. The quiet flags are cleared and the
 * inherited httpMethod is set to 2 before send can be called.
 */
package com.zenvitia.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.request.BaseRequest;

import java.io.File;
import java.io.IOException;

/**
 * 功能点：获取用户GetFrontcoverRequest
 */
public final class GetFrontcoverRequest extends BaseRequest {

	// 日志标签
	private final String logTag = "mn-GetFrontcover:";
	// 上下文
	private Context context = null;
	// 请求的接口
	private final String url = "http://u.apihost.example/interface/getmobindeximg.php";

	private RequestParams params = null;
	// 请求类型
	private int requestType = 0;

	/**
	 * @param context
	 * @param queueMode
	 *            queue mode, see ApiConstants
	 */
	public GetFrontcoverRequest(Context context, int queueMode) {
		this.context = context;
		// No params are sent, so sendRequest always receives null for them.
		this.params = null;

		requestType = 340;
		this.queueMode = queueMode;
		showEmptyToast = false;
		showNetErrorToast = false;
		enabled = false;

		httpMethod = 2;
		// 文件目录nomedia文件初始化
		File noMediaDir = new File(PhotoUtils.appMediaDir + "cover/");

		// 文件路径不存在，则创建该文件夹
		if (!noMediaDir.exists()) {
			// The .nomedia check runs only when the folder was just found missing, so an existing
			// folder without one is left as it is; a .nomedia file is the Android convention that
			// stops the media scanner from indexing the folder.
			noMediaDir.mkdirs();

			// 文件路径不存在则创建nomedia文件
			noMediaDir = new File(PhotoUtils.appMediaDir + "cover/.nomedia");
			if (!noMediaDir.exists()) {
				try {
					DebugUtil.printWithTag(logTag, "在封面文件夹下创建.nomedia文件");
					noMediaDir.createNewFile();
				} catch (IOException e) {
					// A failure is only printed, and construction still completes, so send remains
					// usable.
					e.printStackTrace();
				}
			}
		}
	}

	public final boolean send() {
		return super.sendRequest(context, params, requestType, url);
	}

}
