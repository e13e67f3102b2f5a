package com.calridor.connection;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;

/**
 * 网络处理基础类，该类可助于统一接口。
 * 这里使用的是http://loopj.com/android-async-http/的方式
 */
public final class NetBasis{
	private final String tag = "srz-NetBasis:";

	/**统一的访问客户端*/
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	private RequestParams params = null;
	private AsyncHttpResponseHandler responseHandler = null;
	private String url = "";
	private Context context = null;

	/**
	 * 设置请求数据参数
	 */
	public final void setParams(RequestParams params) {
		this.params = params;
	}

	/**
	 * 设置网络请求响应回调
	 */
	public final void setResponseHandler(AsyncHttpResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	/**
	 * 设置URL地址，也就是数据来源
	 */
	public final void setUrl(String url) {
		this.url = route(url);
	}

	/** The url sent to AppConfig.serverOverride's scheme and host when that is set. */
	public static String route(String url) {
		String server = AppConfig.serverOverride;
		int host = url == null ? -1 : url.indexOf("://");
		if (server == null || server.length() == 0 || host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * 执行POST操作
	 * @return 成功发出请求了？
	 */
	public final boolean post(){
		boolean result=false;
		if(responseHandler==null){
			DebugUtil.logErrorWithTag(tag,"错误：回调接口为空");
		}else{
			DebugUtil.logErrorWithTag(tag,"POST数据的URL:"+url);
			// setUrl(null) makes this throw NullPointerException; an empty url sends nothing and
			// returns false.
			if(url.equals("")){
				DebugUtil.logErrorWithTag(tag,"错误：网络地址为空");
			}else{
				//判定是否有参数
				if(params==null){
					DebugUtil.printWithTag(tag, "post模式，无参数");
					if(context!=null){
						httpClient.post(context, url, null, responseHandler);
					}else{
						httpClient.post(url, responseHandler);
					}
				}else{
					DebugUtil.printWithTag(tag, "post模式，有参数"+params.toString());
					if(context!=null){
						httpClient.post(context, url, params, responseHandler);
					}else{
						httpClient.post(url, params, responseHandler);
					}
				}
				// true only means the request was handed to the asynchronous client; the outcome
				// arrives through responseHandler.
				result=true;
			}
		}
		return result;
	}


	/**
	 * 执行GET操作
	 * @return 成功发出请求了？
	 */
	public final boolean get(){
		boolean result=false;
		if(responseHandler==null){
			DebugUtil.logErrorWithTag(tag,"错误：回调接口为空");
		}else{
			if(url.equals("")){
				DebugUtil.logErrorWithTag(tag,"错误：网络地址为空");
			}else{
				DebugUtil.logErrorWithTag(tag, "GET数据的URL:"+url);
				//判定是否有参数
				if(params==null){
					DebugUtil.printWithTag(tag, "get模式，无参数");
					if(context!=null){
						// 这样自带回调是GET方式请求
						httpClient.get(context, url, responseHandler);
					}else{
						// 这样自带回调是GET方式请求
						httpClient.get(url, responseHandler);
					}
				}else{
					DebugUtil.printWithTag(tag, "get模式，有参数"+params.toString());
					if(context!=null){
						// 这样自带回调是GET方式请求
						httpClient.get(context, url, params, responseHandler);
					}else{
						// 这样自带回调是GET方式请求
						httpClient.get(url, params, responseHandler);
					}
				}
				result=true;
			}
		}
		return result;
	}

	/**
	 * 设置超时时间
	 * @param timeout 超时时间
	 * 
	 */
	public static void setTimeout(int timeout){
		// The client is static, so this affects requests from every NetBasis instance.
		httpClient.setTimeout(timeout);
	}

	
	/**
	 * 设置最大重试次数（3次）及超时时间
	 * @param timeout 超时时间
	 * 
	 */
	public static void setRetryTimeout(int timeout){
		// Retries are fixed at 3; only the timeout is chosen by the caller.
		httpClient.setMaxRetriesAndTimeout(3,timeout);
	}

	/**
	 * 取消请求操作
	 * @param context
	 * @return 成功取消了？
	 */
	@SuppressWarnings("deprecation")
	public static boolean cancelRequests(Context context) {
		boolean result=true;
		if(context==null){
			DebugUtil.printWithTag("srz-NetBasis:", "onCancleRequest，Context为空");
			result=false;
		}else{
			// false lets requests already running for this context end on their own: an interrupt
			// shuts down the pooled connection, which a later request may be handed. The request
			// cancelled through BaseRequest.cancel drops its reply; the others answer as usual.
			httpClient.cancelRequests(context, false);
		}
		return result;
	}

	/**
	 * @param context the context to set
	 */
	public final void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 重置客户端请求连接
	 *
	 */
	public static void resetClient() {
		// The new client starts without the timeout and retry settings made on the old one.
		httpClient=null;
		httpClient=new AsyncHttpClient();
	}
}
