/*
 * Receives the reply to the message-center list request and routes it into MessageCenterView. A
 * parsed list, a parse failure, a null failure message or a -4, -5 or -6 failure each end through
 * onLoadFinished, which hides progress and redraws the list. An empty reply or a failed request of
 * type 266 may instead be retried once.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.config.ToastController;
import com.calridor.request.BaseRequest;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**
 * 加载列表监听器
 */
final class MessageCenterLoadListener
		implements BaseRequest.ResultListener {
	private final MessageCenterView view;

	MessageCenterLoadListener(
			MessageCenterView view) {
		this.view = view;
	}

	@Override
	public void onSuccess(byte[] response,
			int requestType, Message msg) {
		String json = new String(response);
		if (json.equals(""))// 无数据返回
		{
			// loadCount is 1 only after the second requestMessages call (the constructor sets -1
			// and each call adds 1), so the first request is never retried, and a retry raises it
			// to 2, which ends further retries.
			if (requestType == 266
					&& view.loadCount < 2
					&& view.loadCount > 0) {
				view.requestMessages();
			} else {

				view.host.dismissProgress();

				view.showLoadError();
			}

		} else {
			// A malformed reply or one without data fails like a refused one.
			boolean parsed;
			try {
				parsed = view.parseSummaries(json);
			} catch (JSONException e) {
				e.printStackTrace();
				parsed = false;
			}
			if (!parsed) {
				ToastController.showToast(view.host, StringResources.loadPrivateListFailed, 3);
			}
			view.onLoadFinished();
		}
	}

	@Override
	public void onFailure(int errorCode,
			Throwable error, int requestType,
			Message msgObj) {

		if (requestType == 266
				&& view.loadCount < 2
				&& view.loadCount > 0) {
			view.requestMessages();
		} else {

			// Failure codes other than -4, -5 and -6 leave progress and the list untouched.
			if (msgObj != null) {
				if (msgObj.what == -5) {
					// 服务器找不到数据
					view.host.dismissProgress();

					view.showLoadError();
				} else if (msgObj.what == -6) {
					// 请求失败
					ToastController.showErrorTip(
							view.host, -6);

					view.host.dismissProgress();
					view.onLoadFinished();
				} else if (msgObj.what == -4) {
					// 网络无连接
					view.host.dismissProgress();

					view.showLoadError();
				}
			} else {
				view.onLoadFinished();
			}

		}
	}

}
