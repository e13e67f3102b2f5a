/*
 * Sends the caller's params to the connect-user endpoint with request mode 1 and reports the
 * outcome to the handler. Failures use bare what codes: -6 when checkNet fails, so no request is
 * made; -4 when fetchData returns null or throws; and -5 for an empty body, which is also passed
 * to reportError. A non-empty body is sent as successWhat with arg1 = msgArg, arg2 = -1 and the
 * body as obj. If running is false when the body arrives, nothing is sent.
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
 * @see 关注用户线程
 * 
 */
public final class AttentionUserThread extends NetThreadBasis {
	private final String logTag ="tq-AttentionUserThread:";
	
	/**
	 * 请求地址
	 */
	private final String requestUrl="http://api.example/interface/connectuser.php";
	
	
	/**
	 * 请求参数
	 */
	private Map<String, String> params;
	
	/**
	 * 请求成功的what
	 */
	private int successWhat;
	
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

	/**
	 * @param context
	 *            获取关注用户用的Context
	 * @param handler
	 *            更新界面的Handler
	 * @param params
	 *            获取关注用户的参数
	 * @param successWhat
	 *            请求成功时的消息
	 * @param msgArg
	 *            传回的第一个参数
	 * **/
	public AttentionUserThread(Context context, Handler handler, Map<String, String> params, int successWhat, int msgArg) {
		this.handler = handler;
		this.params = params;
		this.successWhat =successWhat;
		this.msgArg = msgArg;
		this.context =context;
	}

	
	@Override
	public void run() {
		if(!NetThreadBasis.checkNet(context)) {
			// -6：无网络
			handler.sendEmptyMessage(-6);
			return;
		}
		String response =null;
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

		// MalformedURLException and IOException are caught and printed above, so any fetch failure
		// reaches this point as a null response and becomes -4.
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

			if(response.equals("")) {
				// -5：服务器返回空数据
				handler.sendEmptyMessage(-5);
				super.reportError(-5, logTag+"收到空数据");
			}else{
				//发出请求成功的消息
				handler.obtainMessage(successWhat, msgArg, -1, response).sendToTarget();

			}
			
		}
	}
	

}
