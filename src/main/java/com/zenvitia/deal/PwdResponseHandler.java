/*
 * Runs the password change flow of SettingPwdActivity across two requests. A type 228 response is
 * parsed by the activity. On success the new password is stored in AppConfig.userInfo and
 * autoLogin is called. The type 100 response that follows is parsed by StringUtils.parseUserInfo,
 * and only an accepted login finishes the page with success. Rejections and parse exceptions show
 * the error, and exceptions are also reported with the raw body. An empty body goes to
 * handleNetworkError before the type is checked, and other request types are ignored.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest.ResultListener;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class PwdResponseHandler implements ResultListener {
	final SettingPwdActivity activity;

	PwdResponseHandler(final SettingPwdActivity ui) {
		super();
		activity = ui;
	}

	@Override
	public final void onSuccess(final byte[] responseBody, final int requestType, final Message msg) {
		String result = new String(responseBody);
		if (result.equals("")) {
			activity.handleNetworkError();
		} else if (requestType == 228) { // 修改密码
			if (ThreesAndFours.debugLog) {
				System.out.println("yc-SettingPwdActivity:" + result);
			}
			try {
				if (activity.parseResult(result)) {
					// The stored password changes only after the server accepts the change, and
					// before the follow-up login starts.
					AppConfig.userInfo.setPassword(activity.newPassword);
					if (ThreesAndFours.debugLog) {
						// The debug output prints the username and email but replaces the password
						// with asterisks.
						System.out.println("xy-SettingPwdActivity:用户信息丢失,uiBean:"
								+ ((AppConfig.userInfo != null) ? "不为空" : "为空"));
						if (AppConfig.userInfo != null) {
							System.out.println("xy-SettingPwdActivity:是否可再次登录："
									+ AppConfig.userInfo.hasUsernameAndPassword()
									+ "用户名："
									+ AppConfig.userInfo.getUsername()
									+ "密码："
									+ "******"
									+ "邮箱："
									+ AppConfig.userInfo.getEmail());
						}
					}
					activity.autoLogin();
				} else {
					activity.showError();
				}
			} catch (JSONException e) {
				activity.showError();
				e.printStackTrace();
				new ErrorReporter().reportError("xy-SettingPwdActivity:解析Json数据时发生异常:"
						+ e.toString() + "\n返回的Json数据:"
						+ result);
			}
		} else if (requestType == 100) { // 登录请求
			DebugUtil.printWithTag("xy-SettingPwdActivity:", "登录555");
			try {
				if (StringUtils
						.parseUserInfo(result)) {
					// If the change succeeded but the login is then rejected, the error is shown
					// while the new password stays stored.
					activity.finishWithSuccess();
				} else {
					activity.showError();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				activity.showError();
				new ErrorReporter().reportError("xy-SettingPwdActivity:解析Json数据发生异常:"
						+ e.toString() + "\n返回的Json数据:"
						+ result);
			}
		}
	}

	/**
	 * Only -5, -6 and -4 act. Other codes and a null message do nothing.
	 */
	@Override
	public final void onFailure(final int errorCode, final Throwable error,
			final int requestType, final Message message) {
		if (null != message) {
			if (message.what == -5) {
				activity.handleNetworkError();
			} else if (message.what == -6) {
				activity.handleRequestError();
			} else if (message.what == -4) {
				activity.handleRequestFailed();
			}
		}
	}

}
