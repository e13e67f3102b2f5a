/*
 * Handles network results for the unbind and re-share requests of SettingShareActivity. On
 * failure, message codes -5, -6 and -4 map to separate activity callbacks; any other code or a
 * null message only dismisses the progress display. A non-empty success body is routed by request
 * type: 260 unbinds, while 250 and 251 report re-share results with toasts chosen by the parsed
 * code. An empty body goes to onUnbindFailed, just as failure code -5 does.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest.ResultListener;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class ShareResponseHandler implements ResultListener {
	final SettingShareActivity activity;

	ShareResponseHandler(final SettingShareActivity ui) {
		activity = ui;
	}

	@Override
	public final void onFailure(final int errorCode, final Throwable error, final int requestType, final Message msg) {
		if (msg != null) {
			if (msg.what == -5) {
				activity.onUnbindFailed();
			} else if (msg.what == -6) {
				activity.onNetworkError();
			} else if (msg.what == -4) {
				activity.onRequestFailed();
			} else {
				activity.dismissProgress();
			}
		} else {
			activity.dismissProgress();
		}
	}

	@Override
	public final void onSuccess(final byte[] responseBody, final int requestType, final Message msg) {
		String result = new String(responseBody);
		DebugUtil.printWithTag(activity.logTag, "服务器返回的数据为:" + result);
		if (result.equals("")) {
			activity.onUnbindFailed();
		} else {
			// Progress is dismissed first, so every non-empty response clears it, even one whose
			// type matches no branch.
			activity.dismissProgress();
			// Request 260 serves two actions, and pendingRequestCode tells them apart: 208 unbinds Tencent,
			// 209 unbinds Sina. Only a resultText of "1" applies the change.
			if (requestType == 260) {
				switch (activity.pendingRequestCode) {
				case 208:
					try {
						if (activity.parseResult(result)) {
							if (activity.resultText.equals("1")) {
								activity.onCancelBindTencent();
							}
						} else {
							// A false parse result is reported here. In the 209 branch it causes
							// no report.
							new ErrorReporter()
									.reportError(activity.logTag
											+ "解析Json数据失败，返回的Json数据:"
											+ result);
						}
						// Progress is dismissed again after parsing. A JSONException skips this
						// call, leaving only the earlier one.
						activity.dismissProgress();
					} catch (JSONException e) {
						e.printStackTrace();
						new ErrorReporter().reportError(activity.logTag
								+ "解析Json数据发生异常" + e.toString()
								+ "\n返回的Json数据:" + result);
					}
					break;
				case 209:
					try {
						if (activity.parseResult(result)) {
							if (activity.resultText.equals("1")) {
								activity.onCancelBindSina();
							}
						}
						activity.dismissProgress();
					} catch (JSONException e) {
						e.printStackTrace();
						new ErrorReporter().reportError(activity.logTag
								+ "解析Json数据发生异常:" + e.toString() + "\n返回的Json数据:"
								+ result);
					}
					break;
				default:
					break;
				}
			} else if (requestType == 250) {
				DebugUtil.logError("分享到新浪微博返回");
				try {
					// A code above zero counts as success, and -101 and -104 each choose a
					// specific toast. Any other code, such as 0 or -102, shows nothing.
					int code = activity.parseResultCode(result);
					if (code > 0) {
						ToastController.showToast(activity, "重新分享到新浪微博成功", 2);
						// Sina success sets sinaShared, while Tencent success sets tencentShared.
						ThreesAndFours.sinaShared = true;
					} else if (code == -101) {
						ToastController.showToast(activity, "该内容不存在，无法分享到微博", 4);
					} else if (code == -104) {
						ToastController.showToast(activity, activity.shareErrorMessage, 4);
					}
				} catch (JSONException e) {
					// Parse errors on share results are only printed. They are neither reported
					// nor shown to the user.
					e.printStackTrace();
				}
			} else if (requestType == 251) {
				DebugUtil.logError("分享到腾讯微博返回");
				try {
					int code = activity.parseResultCode(result);
					if (code > 0) {
						// In this path, Tencent success sets tencentShared, just as Sina success
						// sets sinaShared in the 250 branch.
						ThreesAndFours.tencentShared = true;
						ToastController.showToast(activity, "重新分享到腾讯微博成功", 2);
					} else if (code == -101) {
						ToastController.showToast(activity, "该内容不存在，无法分享到微博",
								4);
					} else if (code == -104) {
						ToastController.showToast(activity, activity.shareErrorMessage, 4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
