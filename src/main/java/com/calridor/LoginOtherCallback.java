/*
 * Handles server replies for the third-party login screen: request type 148 parses the login reply
 * and 160 parses user data, each calling onLoginSuccess on success or handleLoginFailure with the
 * raw reply otherwise. Before each failure report it sets useAltMessage on the activity, true only
 * when type 160 parses to false. Of the two request types, only 148 calls dismissProgress here, on
 * success, failure and parse exception alike. Transport failures are mapped from msg.what to the
 * activity's error handlers.
 */
package com.calridor;

import android.os.Message;

import com.calridor.common.StringUtils;
import com.calridor.request.BaseRequest;

import org.json.JSONException;

final class LoginOtherCallback implements BaseRequest.ResultListener{
	final LoginOtherBaseActivity loginOtherActivity;
	LoginOtherCallback(LoginOtherBaseActivity activity) {
		this.loginOtherActivity = activity;
	}
	@Override
	public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
		String str = new String(responseBody);
		// An empty body is treated as server unavailable.
		if (str.equals("")) {
			loginOtherActivity.onServerUnavailable();
			return;
		}
		try {
			if (requestType == 148) {
				if (loginOtherActivity.parseLoginResponse(str)) {
					loginOtherActivity.onLoginSuccess();
				}
				else {
					loginOtherActivity.useAltMessage = false;
					String error = "xy-LoginOtherBaseActivity：处理第三方登录时返回false，返回的Json数据:" + str;
					loginOtherActivity.handleLoginFailure(error);
				}
				loginOtherActivity.dismissProgress();
			}
			else if (requestType == 160) {
				if (StringUtils.parseUserInfo(str)) {
					loginOtherActivity.onLoginSuccess();
				}
				else {
					loginOtherActivity.useAltMessage = true;
					String error = "xy-LoginOtherBaseActivity：解析第三方登录时返回false，返回的Json数据:" + str;
					loginOtherActivity.handleLoginFailure(error);
				}
			}
		}
		catch (JSONException e) {
			// A JSONException from either parser lands here, and unlike the false result of type
			// 160, both exception paths set useAltMessage to false.
			e.printStackTrace();
			String error;
			if (requestType == 148) {
				loginOtherActivity.useAltMessage = false;
				error = "xy-LoginOtherBaseActivity：处理第三方登录时发生异常:" + e.toString();
				loginOtherActivity.handleLoginFailure(error);
				loginOtherActivity.dismissProgress();
			}
			else if (requestType == 160) {
				loginOtherActivity.useAltMessage = false;
				error = "xy-LoginOtherBaseActivity：解析第三方登录时发生异常：" + e.toString();
				loginOtherActivity.handleLoginFailure(error);
			}
		}
	}
	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		// Same mapping as the other callbacks: -5 server unavailable, -6 no network, -4 request failed.
		// A null msg is ignored.
		if (msg != null) {
			if (msg.what == -5) {
				loginOtherActivity.onServerUnavailable();
			}
			else if (msg.what == -6) {
				loginOtherActivity.onNoNetwork();
			}
			else if (msg.what == -4) {
				loginOtherActivity.onRequestFailed();
			}
		}
	}
}
