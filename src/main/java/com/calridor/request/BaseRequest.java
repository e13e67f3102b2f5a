/*
 * Base for HTTP requests that are queued on AppConfig.networkController, whose replies come back
 * through a RequestResponseHandler to handleResponse. sendRequest stores the call's context,
 * parameters, type and URL. With no network it fails at once with code -6; otherwise it queues the
 * first attempt through retry, which also serves later retries up to ApiConstants.maxRetryCount.
 * handleResponse turns an empty body into a retry or a -5 failure and passes anything else to the
 * ResultListener, while cancel stops delivery until the next send.
 */
package com.calridor.request;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calridor.bean.RequestTask;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.NetStateManager;

public abstract class BaseRequest {
	private final String tag = "RequestBasis:";
	public int httpMethod; 
	public int queueMode; 
	public boolean enabled; 
	/**
	 * When true, sendRequest shows a network error tip before reporting -6.
	 */
	public boolean showNetErrorToast; 
	public boolean showEmptyToast; 
	/**
	 * When true, an empty body is retried while attempts remain; otherwise it is reported as -5.
	 */
	public boolean retryOnEmpty; 
	/**
	 * Attempts made for the current send; reset by sendRequest and by each non-empty reply.
	 */
	private int retryCount;
	/** Set by cancel, so that a reply already on its way is dropped and reaches no listener. */
	boolean cancelled;
	private Context context;
	/**
	 * Created on the first sendRequest that finds a network, then reused for every attempt and
	 * every later send of this object.
	 */
	private AsyncHttpResponseHandler responseHandler;
	int requestType;
	private RequestParams params;
	private String url;
	/**
	 * Optional message handed back to the listener. It is set only by the five-argument send and
	 * reused on failures, with its what field overwritten.
	 */
	Message message;

	public interface ResultListener {
		void onSuccess(byte[] response, int requestType, Message message);

		void onFailure(int errorCode, Throwable error, int requestType, Message message);
	}

	public ResultListener listener;

	public BaseRequest() {
		enabled = true;
		showNetErrorToast = true;
		showEmptyToast = true; // 默认设置为提醒
		retryOnEmpty = false;//获取到空数据是否重试
		httpMethod = 1;
		queueMode = 1;
		retryCount = 0;
		context = null;
		responseHandler = null;
		requestType = 0;
		params = null;
		url = "";
		message = null;
	}

	/**
	 * Sends with what the subclass constructor stored: each subclass overrides send() or execute().
	 */
	public boolean send() {
		return execute();
	}

	/**
	 * The base fields stay null and "" until a sendRequest has stored them, so a subclass
	 * overrides this to pass its own values.
	 */
	public boolean execute() {
		return sendRequest(context, params, requestType, url);
	}

	public final boolean send(Context context, RequestParams params, int requestType, String url, Message message) {
		this.message=message;
		return sendRequest(context, params, requestType, url);
	}

	protected final boolean send(Context context, RequestParams params, int requestType, String url) {
		return sendRequest(context, params, requestType, url);
	}

	protected final boolean sendRequest(Context context, RequestParams params, int requestType, String url, Message message) {
		return send(context, params, requestType, url, message);
	}

	protected final boolean sendRequest(Context context, RequestParams params, int requestType, String url) {
		// 保存参数
		cancelled = false;
		this.context = context;
		this.params = params;
		this.requestType = requestType;
		this.url = url;

		// 网络不可链接，返回失败
		if (!ensureNetwork(this.context)) {
			if (showNetErrorToast) {
				ToastController.showErrorTip(this.context, -6);
			}
			// The caller's message is preferred so the listener gets it back; what is set to -6 on
			// whichever message is used.
			Message msg=Message.obtain();
			
			if(this.message!=null){
				msg=this.message;
			}else{
				msg=Message.obtain();
			}
			if(msg==null){
				msg=new Message();
			}
			msg.what=-6;
			if (listener != null) {
				listener.onFailure(-6, null, httpMethod,msg);
			}
			return false;
		}

		// 初始化默认的响应处理器
		if (responseHandler == null) {
			responseHandler = new RequestResponseHandler(this);
		}

		// 首次请求
		retryCount = 0;
		// The first attempt also goes through retry, so it counts toward the limit: with a limit
		// of 3, the first send makes the count 1 and two more attempts remain.
		retry();

		return true;
	}

	public static boolean ensureNetwork(Context context) {
		// 网络是否连接
		if (!NetStateManager.isInitialized()) {
			NetStateManager.init(context);
		}
		return NetStateManager.isNetworkAvailable();
	}

	public final boolean retry() {
		if (retryCount < ApiConstants.maxRetryCount) {
			retryCount++;
			// Without parameters, the task is built with the RequestTask constructor that takes no
			// RequestParams.
			if (params == null) {
				RequestTask request = new RequestTask(context, queueMode,
						responseHandler, url, httpMethod, requestType);

				AppConfig.networkController.addTask(request);
			} else {
				RequestTask request = new RequestTask(context, queueMode, params,
						responseHandler, url, httpMethod, requestType);

				AppConfig.networkController.addTask(request);
			}
			return true;
		} else {
			return false;
		}
	}

	public final void cancel() {
		// The flag is set before the controller cancels, so a reply that still arrives is dropped
		// both here in handleResponse and in the handler's failure path.
		cancelled = true;
		AppConfig.networkController.cancelTask(context, requestType);
	}

	public final void handleResponse(byte[] response, int requestType, Message message) {
		if (listener == null || cancelled) {
			return;
		}

		// 处理获取到的空数据
		String responseStr = new String(response);
		if (responseStr.equals("")) {
			DebugUtil.printWithTag(tag, "获取到空数据，是否提示:"+
					showEmptyToast+"线程标识:"+
					requestType+"是否开启重试:"+retryOnEmpty
					);
			// When retries are allowed and one gets queued, nothing is reported now; only when
			// retry refuses does the empty body fall through to the -5 report.
			if (retryOnEmpty) {
				boolean retry = retry();
				if (retry == true) {
					return;
				} else {
					DebugUtil.printWithTag(tag,"获取到空数据，重试计数超过最大值");
				}
			}
			if (showEmptyToast) {
				ToastController.showErrorTip(context, -5);
			}
			// A message is obtained only when the caller gave none, and it is local to this call.
			if(message==null){
				message=Message.obtain();
			}
			message.what=-5;
			if (listener != null) {
				listener.onFailure(-5, null, requestType,message);
			}
		} else {
			// Success clears the count, so a later empty reply on this object gets the full retry
			// allowance again.
			retryCount = 0;
			listener.onSuccess(response, requestType, message);
		}
	}
}
