/*
 * Handles replies to MessageActivity's notice requests. Failures are mapped by msg.what to one of
 * three static error displays, and an empty reply counts as a request error. Type 151 loads the
 * notice list, and type 152 with arg1 2 deletes the notice at list index arg2; parse failures show
 * an error and report the raw JSON through ErrorReporter.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

/**
 * 通知响应监听器
 */
final class MessageNoticeResponseHandler
		implements BaseRequest.ResultListener {
	private final MessageActivity activity;

	MessageNoticeResponseHandler(
			MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int errorCode,
			Throwable error, int requestType,
			Message msgObj) {
		// A null message or a code other than -4, -5 and -6 shows nothing.
		if (msgObj != null) {
			if (msgObj.what == -5) {
				MessageActivity.showRequestError(activity);
			} else if (msgObj.what == -6) {
				MessageActivity.showServerError(activity);
			} else if (msgObj.what == -4) {
				MessageActivity.showConnectionError(activity);
			}
		}

	}

	@Override
	public void onSuccess(byte[] response,
			int requestType, Message msg) {
		String json = new String(response);
		if (json.equals("")) {
			MessageActivity.showRequestError(activity);
		} else {
			DebugUtil
					.printWithTag("xy-MessageActivity：",
							"有数据");
			// 清除通知
			if (requestType == 152) {
				DebugUtil
						.printWithTag("xy-MessageActivity：",
								"执行THREAD_CLEAN_NOTICE_INT");
				// Only delete operations with a non-negative row index are handled; other 152
				// replies are ignored.
				if (msg.arg1 == 2
						&& msg.arg2 >= 0) {// 删除通知
					try {
						if (MessageActivity
								.parseResult(json)) {

							if (msg.arg2 >= 0) {
								// remove(int) drops the entry at that index, and the adapter is
								// told so the row disappears.
								activity.notices
										.remove(msg.arg2);
								activity.adapter
										.notifyDataSetChanged();
							}

							activity.showSuccessPrompt();
						} else {
							new ErrorReporter()
									.reportError("xy-MessageActivity："
											+ "获取通知数据失败，返回的Json数据："
											+ json
													.toString());

							// 操作失败
							activity
									.showErrorPrompt();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						// 操作失败
						activity.showErrorPrompt();
						new ErrorReporter()
								.reportError("xy-MessageActivity："
										+ "获取通知数据时发生异常:"
										+ e1.toString()
										+ "\n返回的Json数据:"
										+ json
												.toString());
					}

				}
			} else if (requestType == 151) {// 获取通知
				try {
					if (activity
							.parseNotices(json)) {

						System.out
								.println("xy-MessageActivity："
										+ "获取通知数量:"
										+ activity.notices
												.size());

						MessageActivity
								.onNoticesLoaded(activity);

					} else {

						new ErrorReporter()
								.reportError("xy-MessageActivity："
										+ "获取通知失败，返回的Json数据:"
										+ json);

						activity.showLoadFailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();

					activity.showLoadFailed();

					new ErrorReporter()
							.reportError("xy-MessageActivity："
									+ "获取通知时发生意外:"
									+ e.toString()
									+ "\n返回的Json数据:"
									+ json);
				}
				// Runs after both success and failure of the 151 parse; the 152 path does not
				// dismiss progress here.
				activity.dismissProgress();
			}
		}
	}
}
