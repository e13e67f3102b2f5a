package com.zenvitia.thread;

import android.content.Context;
import android.os.Handler;

import com.calridor.common.DebugUtil;
import com.calridor.connection.NetStateManager;
import com.calridor.connection.NetThreadBasis;
import com.zenvitia.ThreesAndFours;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * 新增足迹的线程，无论结果如何都会把结果码作为what发给handler
 * */
public final class AddRecordThread extends NetThreadBasis {
	private String logTag = "mk-AddRecordThread";

	/**
	 * 请求地址
	 */
	private final String requestUrl = "http://api.example/index.php";

	/**
	 * 请求参数
	 */
	private Map<String, String> params;

	/**
	 * 请求成功的what
	 */
	private int successCode;

	/**
	 * Handler
	 */
	private Handler handler;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 传回的第一个参数
	 */
	private int msgArg;

	/** 传回的第二个参数 */
	private int count;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param handler
	 *            Handler
	 * @param params
	 *            请求参数
	 * @param successCode
	 *            成功的code
	 * @param msgArg
	 *            传回的arg1
	 * **/
	public AddRecordThread(Context context, Handler handler,
			Map<String, String> params, int successCode, int msgArg) {
		// With this constructor nothing sets count, so arg2 always arrives as -1.
		count = -1;
		this.context = context;
		this.handler = handler;
		this.params = params;
		this.successCode = successCode;
		this.msgArg = msgArg;
	}

	/**
	 * 
	 * @param context
	 *            Context
	 * @param handler
	 *            Handler
	 * @param params
	 *            请求参数
	 * @param msgArg
	 *            传回的arg1
	 * @param action
	 *            传回的arg2
	 * @param flag
	 *            仅用于区分构造函数
	 * **/
	public AddRecordThread(Context context, Handler handler,
			Map<String, String> params, int msgArg, int action, byte flag) {
		count = -1;
		this.context = context;
		this.handler = handler;
		this.params = params;
		// This form always reports success as 301 and returns action in arg2.
		successCode = 301;
		this.msgArg = msgArg;
		this.count = action;

	}

	@Override
	public void run() {
		int what;
		NetStateManager.init(context);
		if (!NetThreadBasis.checkNet(context)) {
			// -6：无网络
			what = -6;
			handler.obtainMessage(what, msgArg, count, null).sendToTarget();
			return;
		} else
			what = 0;

		String response = null;
		super.setParams(params);

		super.setRequestMode(1);
		super.setRequestUrl(requestUrl);

		try {
			response = super.fetchData();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// what ends as -4 (no response), -5 (empty body) or successCode. When a response arrives
		// after stopping, it keeps its earlier value, 0.
		if (response == null) {
			// -4：服务器无响应
			what = -4;
		} else if (response != null && running) {
			if (!running)
				return;

			if (ThreesAndFours.debugLog)
				;

			if (response.equals("")) {
				// -5：服务器返回空数据
				what = -5;
			} else {
				what = successCode;
			}

		}
		DebugUtil.logError(logTag + "count的值是:" + count + " mark的值是：" + what);
		// Exactly one message is always sent. obj is the raw response and may be null, so
		// receivers must check what before reading obj.
		handler.obtainMessage(what, msgArg, count, response).sendToTarget();

		
	}

}
