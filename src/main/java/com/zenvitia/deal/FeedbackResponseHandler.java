/*
 * Receives the result of a feedback submission for SettingFeedbackActivity. On failure, message
 * codes -5 and -4 show the submit-failed state and -6 shows the network error; other codes and a
 * null message do nothing. A non-empty success body is parsed by the activity. If it is accepted,
 * a toast is shown and, two seconds later, the page either finishes or hides the keyboard and
 * moves to tab 1. Rejected bodies show a failure toast, and both rejected and unparsable bodies
 * are sent to ErrorReporter with the raw text.
 */
package com.zenvitia.deal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.calridor.common.AppConfig;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest.ResultListener;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class FeedbackResponseHandler implements ResultListener {
	final SettingFeedbackActivity activity;

	FeedbackResponseHandler(final SettingFeedbackActivity ui) {
		activity=ui;
	}

	@Override
	public final void onFailure(final int errorCode, final Throwable error, final int requestType, final Message msg) {
		if (null != msg) {
			if (msg.what == -5) {
				activity.showSubmitFailed();
			} else if (msg.what == -6) {
				activity.showNetworkError();
			} else if (msg.what == -4) {
				activity.showSubmitFailed();
			}
		}
	}

	@Override
	public final void onSuccess(final byte[] responseBody, final int requestType, final Message msg) {
		// The body is decoded with the platform default charset. An empty body counts as a failed
		// submission rather than a parse error.
		String result = new String(responseBody);
		if (result.equals("")) {
			activity.showSubmitFailed();
		} else {
			if (ThreesAndFours.debugLog) {
				Log.e(activity.logTag, "添加后返回的数据包：" + result);
			}
			try {
				if (activity.parseResponse(result)) {
					ToastController.showToast(activity, "提交成功", 2);
					// Leaves or switches tabs 2 seconds after the toast, so it can be read; the main
					// thread is not held meanwhile.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// isError is read when the delayed task runs, not when it is posted,
							// so a change during the 2 seconds decides which path is taken.
							if (activity.isError) {
								activity.finish();
							} else {
								// A user id equal to "0" finishes the page instead of switching
								// tabs.
								if (!AppConfig.userInfo.getUserIdOrDefault().equals("0")) {
									if (activity.feedBackList != null) {
										((InputMethodManager) activity
												.getSystemService(Context.INPUT_METHOD_SERVICE))
												.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
										// Both branches hide the keyboard and call
										// animateToTab(300, 1). Only an existing feedBackList is
										// also scrolled to its first row and refreshed.
										activity.animateToTab(300, 1);
										activity.feedBackList.listView.setSelection(0);
										activity.feedBackList.onRefresh();
									} else {
										((InputMethodManager) activity
												.getSystemService(Context.INPUT_METHOD_SERVICE))
												.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
										activity.animateToTab(300, 1);
									}
								} else {
									activity.finish();
								}
							}
						}
					}, 2000);
				} else {
					ToastController.showToast(activity, "提交失败", 4);
					new ErrorReporter()
							.reportError(activity.logTag
									+ "修改失败，返回的Json数据:"
									+ result);
				}
			} catch (JSONException e) {
				// A parse error shows no toast and leaves the page unchanged; it is only printed
				// and reported.
				e.printStackTrace();
				new ErrorReporter().reportError(activity.logTag
						+ "添加意见反馈时发生异常:" + e.toString() + "\n返回的Json数据:"
						+ result);
			}
		}
	}
}
