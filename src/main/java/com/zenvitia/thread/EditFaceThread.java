/*
 * Uploads the avatar image at facePath to the set-face endpoint with request mode 3, sending
 * params along with the file. Failures use bare what codes: -6 when checkNet fails, -4 for a null
 * response or a caught exception, and -5 for an empty body, also passed to reportError. A
 * non-empty body is sent with the fixed what 110, arg1 0, arg2 -1 and the body as obj. If running
 * is false when the body arrives, the thread exits silently.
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
 * @see 修改头像线程
 * 
 */
public final class EditFaceThread extends NetThreadBasis {

	private final String logTag ="tq-EditFaceThread:";
	
	/**
	 * 请求地址
	 */
	private final String requestUrl="http://media.example/interface/mobil_setface.php";
	
	
	/**
	 * 请求参数
	 */
	private Map<String, String> params;
	
	/**
	 * Handler
	 */
	private Handler handler;
	
	/**
	 * 上下文
	 */
	private Context context;
	
	
	/**
	 * @param context
	 *            修改头像用的Context
	 * @param handler
	 *            更新界面的Handler
	 * @param params
	 *            修改头像的参数
	 * @param filePath
	 *            图片路径
	 * **/
	public EditFaceThread(Context context, Handler handler, Map<String, String> params, String filePath) {
		this.context = context;
		
		this.handler = handler;
		this.params = params;
		this.facePath = filePath;
	}

	/**
	 * 图片路径
	 */
	private String facePath;
	
	@Override
	public void run() {
		
		if(!NetThreadBasis.checkNet(context)) {
			// -6：无网络
			handler.sendEmptyMessage(-6);
			return;
		}
		String response = null;
		super.setParams(params);
		super.setRequestMode(3);
		super.setRequestUrl(requestUrl);
		// All three settings must be made before fetchData, which reads them; the path is passed
		// on as given, and no check for the file's existence is made here.
		super.setImagePath(facePath);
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

			if(response.equals("")) {
				// -5：服务器返回空数据
				handler.sendEmptyMessage(-5);
				super.reportError(-5, logTag+"收到空数据");
			}else{
				//发出修改头像成功的消息
				handler.obtainMessage(110, 0,-1,
						response).sendToTarget();

			}
			
		} 
	}

}
