package com.zenvitia.thread;

import android.content.Context;
import android.os.Handler;

import com.calridor.connection.NetThreadBasis;
import com.zenvitia.ThreesAndFours;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * @see 分享通知到新浪或腾讯线程
 * 
 */
public final class ShareSinaAndTencentThread extends NetThreadBasis {
	
	private final String logTag ="mk-ShareSinaAndTencentThread:";
	
	/**
	 * 请求地址
	 */
	private final String requestUrl="http://account.example/sharetrack.php";
	
	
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
	 * 分享到编号
	 */
	private String footprintId;

	/**
	 * @param context
	 *            分享用的Context
	 * @param handler
	 *            更新界面的Handler
	 * @param params
	 *            分享的参数
	 * @param resultWhat
	 *            请求结果
	 * @param footprintId
	 *            分享到编号，作为arg1传回
	 * **/
	public ShareSinaAndTencentThread(Context context, Handler handler, Map<String, String> params, int resultWhat, String footprintId) {
		this.context = context;
		
		this.handler = handler;
		this.params = params;
		this.resultWhat = resultWhat;
		// footprintId is kept as a string and is parsed only when a success message is built.
		this.footprintId = footprintId;
	}

	@Override
	public void run() {
		
		// With no network, -6 is sent as an empty message and no request is made.
		if(!NetThreadBasis.checkNet(context)) {
			// -6：无网络
			handler.sendEmptyMessage(-6);
			return;
		}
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

		// Caught URL and IO exceptions leave response null, which is reported as -4.
		if (response == null) {
			// -4：服务器无响应
			handler.sendEmptyMessage(-4);
		} else if (response != null) {
			// Once stopped, no message is sent.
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
				handler.obtainMessage(resultWhat, Integer.valueOf(footprintId), -1,
						response).sendToTarget();
			}
			
		} 
	}

}
