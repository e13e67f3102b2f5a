package com.zenvitia.deal;

import android.os.Message;

import com.calridor.request.BaseRequest;

import org.json.JSONException;

/**
 * 私信会话响应监听器：269 是会话，270 是发送
 */
final class PrivateMessageResponseHandler
		implements BaseRequest.ResultListener {
	private final PrivateMessageActivity activity;

	PrivateMessageResponseHandler(
			PrivateMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode,
			Throwable error, int requestType,
			Message msgObj) {
		activity.onRequestFailed(msgObj != null && msgObj.what == -4);
	}

	/**
	 * A conversation reply replaces the list; a send that the server took (a positive "rlt")
	 * clears the input and reloads it. A malformed reply counts as a failure.
	 */
	@Override
	public void onSuccess(byte[] response,
			int requestType, Message msg) {
		String json = new String(response);
		boolean done;
		try {
			done = requestType == 269 ? activity.parseMessages(json)
					: MessageActivity.parseResult(json);
		} catch (JSONException e) {
			e.printStackTrace();
			done = false;
		}
		if (requestType == 269) {
			if (done) {
				activity.onMessagesLoaded();
			} else {
				activity.showLoadFailed();
			}
		} else if (done) {
			activity.onMessageSent();
		} else {
			activity.showSendFailed();
		}
	}
}
