/*
 * Sends a journey-list deletion request to the API index endpoint with request mode 1 and reports
 * the result to the handler. There is no checkNet call, so there is no -6 path and any fetch
 * failure, null or thrown, becomes -4. An empty body sends -5 and calls reportError. A non-empty
 * body is sent as resultWhat with arg1 = resultArg, arg2 = -1 and the body as obj. When running is
 * false by the time a body arrives, the thread returns without a message.
 */
package com.zenvitia.thread;

import android.content.Context;
import android.os.Handler;

import com.calridor.connection.NetThreadBasis;
import com.zenvitia.ThreesAndFours;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * @see 删除游记列表
 * 
 */
public final class DelJourneyListThread extends NetThreadBasis {
	private final String logTag ="mk-DelJourneyListThread:";
	
	/**
	 * 请求地址
	 */
	private final String requestUrl="http://api.example/index.php";
	
	
	/**
	 * 请求参数
	 */
	private Map<String, String> params;
	
	/**
	 * 请求结果
	 */
	private int resultWhat;
	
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
	private int resultArg;

	/**
	 * @param context
	 *            删除我的游记用的Context
	 * @param handler
	 *            更新界面的Handler
	 * @param params
	 *            删除我的游记参数
	 * @param resultWhat
	 *            请求结果
	 * @param resultArg
	 *            传回的第一个参数
	 * **/
	public DelJourneyListThread(Context context, Handler handler, Map<String, String> params, int resultWhat, int resultArg) {
		this.handler = handler;
		this.params = params;
		this.resultWhat = resultWhat;
		this.context = context;
		this.resultArg = resultArg;
	}

	@Override
	public void run() {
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

		if (response == null) {
			// -4：服务器无响应
			handler.sendEmptyMessage(-4);
		} else if (response != null) {
			if (!running)
				return;
			if (!running)
				return;

			if(ThreesAndFours.debugLog) {
				System.out.println(logTag+"返回-"
						+ response);
			}

			// Example: resultWhat 7 and resultArg 3 with body "ok" give (7, 3, -1, "ok"); with
			// body "" only the bare -5 is sent.
			if(response.equals("")) {
				// -5：服务器返回空数据
				handler.sendEmptyMessage(-5);
				super.reportError(-5, logTag+"收到空数据");
			}else{
				//发出请求成功的消息
				handler.obtainMessage(resultWhat, resultArg, -1,
						response).sendToTarget();

			}
			
		}
	}
	

}
