/*
 * Routes server replies for the user profile screen to UserRealDataActivity. Failure codes -5, -6
 * and -4 show the request-failed, error-code and network-error prompts. Request 236 loads the
 * profile: applyUpdateResponse parses it and populateFields fills the form. Request 237 answers a
 * save. When isResponseOk accepts it, seven edited values from the activity are written into the
 * shared AppConfig.userInfo and a success toast is shown; a rejected or unparsable reply is
 * reported and passed to onSaveFailed.
 */
package com.zenvitia.deal;

import android.os.Message;
import android.util.Log;

import com.calridor.common.AppConfig;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class UserDataCallback implements BaseRequest.ResultListener {
	final UserRealDataActivity activity;

	UserDataCallback(UserRealDataActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSuccess(byte[] content, int requestType, Message msg) {
		// Decoded with the platform default charset. An empty body goes to showRequestFailed before the
		// type is checked.
		String result = new String(content);
		if (result.equals("")) {
			// 服务器返回空的数据
			UserRealDataActivity.showRequestFailed(this.activity);
		} else if (requestType == 236) {
			// 返回的数据是用户资料
			try {
				// A false result is reported with the raw JSON but shows the user nothing. The
				// form is filled only on success.
				boolean success = this.activity.applyUpdateResponse(result);
				if (success) {
					this.activity.populateFields();
				} else {
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError("xy-UserDataActivity：" + "获取用户数据失败，返回的Json数据:" + result);
				}
			} catch (JSONException e) {
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("xy-UserDataActivity：" + "解析用户数据时发生异常:" + e.toString() + "\n" + "返回的Json数据:" + result);
				e.printStackTrace();
			}
		} else if (requestType == 237) {
			// 返回的数据是修改个人资料後的结果
			if (ThreesAndFours.debugLog) {
				Log.e("xy-UserDataActivity：", "user信息是" + result);
			}
			try {
				boolean success = UserRealDataActivity.isResponseOk(result);
				if (success) {
					// 保存用户数据
					if (AppConfig.userInfo != null) {
						AppConfig.userInfo.setLastSyncTime(this.activity.name);
						AppConfig.userInfo.setQqOpenId(this.activity.birthday);
						AppConfig.userInfo.setLastFeedId(this.activity.email);
						AppConfig.userInfo.setQqToken(this.activity.mobile);
						AppConfig.userInfo.setSinaUid(this.activity.phone);
						AppConfig.userInfo.setQqUid(this.activity.qq);
						AppConfig.userInfo.setQqNickname(this.activity.address);
					}
					// 数据保存成功
					this.activity.removeLoadingView();
					ToastController.showToast(this.activity, "修改成功", 2);
				} else {
					// 保存失败
					ErrorReporter reporter = new ErrorReporter();
					reporter.reportError("xy-UserDataActivity：" + "修改个人资料失败，返回的Json数据:" + result);
					this.activity.onSaveFailed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorReporter reporter = new ErrorReporter();
				reporter.reportError("xy-UserDataActivity：" + "解析修改个人资料时发生异常:" + e.toString() + "\n" + "返回的Json数据:" + result);
				// Both save-failure paths end in onSaveFailed, while the load request 236 only
				// reports its failures.
				this.activity.onSaveFailed();
			}
		}
	}

	@Override
	public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
		if (msg != null) {
			if (msg.what == -5) {
				UserRealDataActivity.showRequestFailed(this.activity);
			} else if (msg.what == -6) {
				UserRealDataActivity.showErrorCode(this.activity);
			} else if (msg.what == -4) {
				UserRealDataActivity.showNetworkError(this.activity);
			}
		}
	}
}
