/*
 * Receives the results of the activity's network requests and routes each outcome to methods of
 * the RegisterQQBaseActivity it holds. A type 161 body is parsed as a bind response. A type 107
 * body is parsed as user info; for an unbound account it then either clears the stored
 * credentials, sends a BindUserRequest with them, or opens the LoginOtherActivity screen for a
 * result. Failures are mapped from the message code to the activity's unavailable, no-network or
 * failed handlers. State is shared through the static AppConfig fields exceptionPrompt, userInfo
 * and loggedIn, and through the activity's bindTask and listener fields.
 */
package com.calridor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.calridor.common.ApiConstants;
import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.calridor.request.BindUserRequest;

import org.json.JSONException;

final class QQLoginCallback implements BaseRequest.ResultListener {

    /**
     * Every UI update, parsing helper and the bind task field is reached through this activity
     * reference.
     */
    final RegisterQQBaseActivity activity;

    QQLoginCallback(RegisterQQBaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(byte[] data, int requestType, Message msg) {
        // Decoded with the platform default charset. An empty body counts as server unavailable,
        // before any request type is checked.
        String result = new String(data);
        if (result.equals("")) {
            activity.onServerUnavailable();
            return;
        }

        // Only request types 161 and 107 are handled; any other type is ignored without notice.
        if (requestType == 161) {
            DebugUtil.printWithTag(activity.logTag, "处理THREAD_LOGIN_CUR_PCODE_INT");
            try {
                // A false return leads to showError with the raw JSON body, and a JSONException
                // leads to showError with the exception text; neither case clears the pending
                // flag.
                boolean isSuccess = activity.parseBindResponse(result);
                if (isSuccess) {
                    activity.onBindSuccess();
                } else {
                    activity.showError("xy-RegisterQQBaseActivity：" + "处理网络返回的第三方登录信息时返回false，返回的Json数据：" + result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.showError("xy-RegisterQQBaseActivity：" + "处理网络返回的第三方登录信息时发生异常:" + e.toString());
            }
        } else if (requestType == 107) {
            DebugUtil.printWithTag(activity.logTag, "处理THREAD_LOGIN_SUCCESS_INT");
            try {
                // Cleared before parsing so that the check in the unbound branch sees only a value
                // set during parseUserInfo, not one left over from an earlier response.
                AppConfig.exceptionPrompt = false;
                boolean isBindedUser = StringUtils.parseUserInfo(result);
                if (isBindedUser) { // 已绑定账号，完成登录
                    activity.onBindSuccess();
                } else { // 未绑定账号，弹出绑定/注册界面
                    DebugUtil.printWithTag("xy-RegisterQQBaseActivity：", "xy-RegisterQQBaseActivity：" + "未绑定acme账号，弹出选择");
                    if (AppConfig.exceptionPrompt) {
                        // Empties the three credential fields that the bind request below would
                        // otherwise send, then closes progress, shows the bind tip and clears the
                        // pending flag.
                        AppConfig.userInfo.setQqCode("");
                        AppConfig.userInfo.setQqDate("");
                        AppConfig.userInfo.setQqId("");
                        activity.dismissProgress();
                        ToastController.showToast(activity, UiStrings.qqBindTip, 3);
                        activity.setLoginPending(false);
                    } else {
                        // For an app user who is already logged in, the third-party credentials
                        // are bound to that account with type "2": expires comes from the QQ date,
                        // code from the QQ id and token from the QQ code.
                        if (AppConfig.userInfo != null && AppConfig.loggedIn) {
                            RequestParams params = new RequestParams();
                            params.put("expires", AppConfig.userInfo.getQqDate());
                            params.put("type", "2");
                            params.put("code", AppConfig.userInfo.getQqId());
                            params.put("token", AppConfig.userInfo.getQqCode());
                            // Any earlier bind task is cancelled and dropped first, so bindTask
                            // only ever refers to the newest request.
                            if (activity.bindTask != null) {
                                activity.bindTask.cancel();
                                activity.bindTask = null;
                            }
                            activity.bindTask = new BindUserRequest(activity, params, ApiConstants.bindUserQueueMode);
                            // The listener is assigned before execute, so the bind response is
                            // delivered to activity.listener.
                            activity.bindTask.listener = activity.listener;
                            activity.bindTask.execute();
                        } else {
                            // Not logged in: opens the other-login screen with type 2 under
                            // request code 26, and marks login as pending while that screen is
                            // open.
                            Intent intent = new Intent("com.zenvitia.LoginOtherActivity");
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 2);
                            intent.putExtras(bundle);
                            activity.startActivityForResult(intent, 26);
                            activity.setLoginPending(true);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse failure closes progress, shows the data error toast, reports the
                // exception text through ErrorReporter and clears the pending flag.
                e.printStackTrace();
                activity.dismissProgress();
                ToastController.showToast(activity, UiStrings.loginDataError, 3);
                ErrorReporter reporter = new ErrorReporter();
                reporter.reportError("xy-RegisterQQBaseActivity：" + "解析获取到的登录用户数据时发生异常：" + e.toString());
                activity.setLoginPending(false);
            }
        }
    }


    @Override
    public void onFailure(int errorCode, final Throwable e, int requestType, final Message msg) {
        // A null message counts as a failed request. Codes -5, -6 and -4 map to server down, no network
        // and request failed; any other code does nothing.
        if (msg == null) {
            activity.onRequestFailed();
            return;
        }
        if (msg.what == -5) {
            activity.onServerUnavailable();
        } else if (msg.what == -6) {
            activity.onNoNetwork();
        } else if (msg.what == -4) {
            activity.onRequestFailed();
        }
    }
}
