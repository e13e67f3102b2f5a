package com.calridor;

import android.os.Message;

import com.calridor.common.StringUtils;
import com.calridor.common.DebugUtil;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

/**
 * Routes login request results to LoginActivityBase. requestType 108 is the user-info fetch and 100 is the
 * login, as the error texts state. Other request types are ignored.
 */
final class LoginBaseCallback implements BaseRequest.ResultListener {
	final LoginActivityBase loginActivity;
	LoginBaseCallback(LoginActivityBase activity) {
		this.loginActivity = activity;
	}
	@Override
	public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
		String str = new String(responseBody);
		// An empty body is treated as server unavailable.
		if (str.equals("")) {
			loginActivity.onServerUnavailable();
			return;
		}
		try {
			if (requestType == 108) {
				// For 108 a false parse does nothing; no failure callback runs.
				if (StringUtils.parseUserInfoLenient(str)) {
					loginActivity.onLoginSuccess();
				}
			}
			else if (requestType == 100) {
				DebugUtil.printWithTag("xy-LoginActivity：", "登录555");
				// For 100, a false parseLoginResponse gives onLoginFailed. A false parseUserInfo
				// gives handleLoginFailure with the raw JSON.
				if (LoginActivityBase.parseLoginResponse(str)) {
					if (StringUtils.parseUserInfo(str)) {
						loginActivity.onLoginSuccess();
					}
					else {
						String error = "xy-LoginActivity：" + " 解析获取到的登录用户数据时返回false,返回的Json数据:" + str;
						loginActivity.handleLoginFailure(error);
					}
				}
				else {
					loginActivity.onLoginFailed();
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			String error;
			if (requestType == 108) {
				error = "xy-LoginActivity：获取用户资料时发生异常:" + e.toString();
				loginActivity.handleLoginFailure(error);
			}
			else if (requestType == 100) {
				error = "xy-LoginActivity：" + " 解析获取到的登录用户数据时发生异常:" + e.toString();
				loginActivity.handleLoginFailure(error);
			}

		}
	}
	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		DebugUtil.printWithTag("xy-LoginActivity：", "调用onFailure");
		// msg.what -5 means server unavailable, -6 no network and -4 request failed. Other codes
		// and a null msg are ignored.
		if (msg != null) {
			DebugUtil.printWithTag("xy-LoginActivity：", "msg不为空");
			if (msg.what == -5) {
				loginActivity.onServerUnavailable();
			}
			else if (msg.what == -6) {
				loginActivity.onNoNetwork();
			}
			else if (msg.what == -4) {
				loginActivity.onRequestFailed();
			}
		}
	}
}
