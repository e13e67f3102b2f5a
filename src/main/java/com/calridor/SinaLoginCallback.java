/*
 * Handles request results for the RegisterSinaBaseActivity it holds, using the Sina credential
 * fields and bind type "1". A failure with a message is mapped by msg.what: -5 to
 * dismissAndCancel, -6 to onNoNetwork, -4 to cancelLogin, and any other code to showLoginError. A
 * null message also goes to showLoginError. On success, type 161 bodies go through saveUserInfo
 * and then completeLogin, and problems are passed to postToServer with the body or exception text.
 * Type 107 bodies are parsed with StringUtils.parseUserInfo; for an unbound account this leads to
 * credential clearing, a BindUserRequest, or the other-login screen.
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
import com.calridor.request.BaseRequest;
import com.calridor.request.BindUserRequest;

import org.json.JSONException;

final class SinaLoginCallback implements BaseRequest.ResultListener {

    final RegisterSinaBaseActivity activity;

    SinaLoginCallback(RegisterSinaBaseActivity base) {
        this.activity = base;
    }


    @Override
    public void onFailure(int errorCode, Throwable e, int requestType, Message msg) {
        DebugUtil.printWithTag("xy-RegisterSinaBaseActivity：", "调用onFailure");
        if (msg != null) {
            if (msg.what == -5) {
                RegisterSinaBaseActivity.dismissAndCancel(activity);
            } else if (msg.what == -6) {
                RegisterSinaBaseActivity.onNoNetwork(activity);
            } else if (msg.what == -4) {
                RegisterSinaBaseActivity.cancelLogin(activity);
            } else {
                activity.showLoginError();
            }
        } else {
            activity.showLoginError();
        }
    }


    @Override
    public void onSuccess(byte[] data, int requestType, Message msg) {
        // The body is decoded with the default charset; an empty string is handled the same way as
        // failure code -5.
        String result = new String(data);
        DebugUtil.printWithTag("xy-RegisterSinaBaseActivity：", "服务器返回的数据为：" + result);
        if (result.equals("")) {
            RegisterSinaBaseActivity.dismissAndCancel(activity);
            return;
        }


        // Only request types 161 and 107 are handled.
        if (requestType == 161) {
            try {
                boolean isSuccess = activity.saveUserInfo(result);
                if (isSuccess) {
                    activity.completeLogin();

                } else {
                    activity.postToServer("xy-RegisterSinaBaseActivity：" + "处理网络返回的第三方登录信息返回false，返回的Json数据：" + result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.postToServer("xy-RegisterSinaBaseActivity：" + "处理网络返回的第三方登录信息时发生异常:" + e.toString());
            }
        } else if (requestType == 107) {
            try {
                // Reset before parsing, so the exceptionPrompt check below reflects only what
                // happened while this response was parsed.
                AppConfig.exceptionPrompt = false;
                boolean ok = StringUtils.parseUserInfo(result);
                if (ok) {
                    activity.completeLogin();
                } else {
                    DebugUtil.printWithTag("xy-RegisterSinaBaseActivity：", "未绑定acme账号，弹出选择");
                    // Empties the stored Sina code, id and date, then closes progress, shows the
                    // bind tip and sets the pending flag.
                    if (AppConfig.exceptionPrompt) {
                        AppConfig.userInfo.setSinaCode("");
                        AppConfig.userInfo.setSinaId("");
                        AppConfig.userInfo.setSinaDate("");
                        activity.dismissProgress();
                        ToastController.showToast(activity, UiStrings.sinaBindTip, 3);
                        activity.setLoginPending(true);
                    } else if (AppConfig.userInfo != null && AppConfig.loggedIn) {
                        RequestParams params = new RequestParams();
                        params.put("expires", AppConfig.userInfo.getSinaDate());
                        params.put("type", "1");
                        params.put("code", AppConfig.userInfo.getSinaId());
                        params.put("token", AppConfig.userInfo.getSinaCode());
                        if (activity.pendingTask != null) {
                            activity.pendingTask.cancel();
                            activity.pendingTask = null;
                        }
                        activity.pendingTask = new BindUserRequest(activity, params, ApiConstants.bindUserQueueMode);
                        activity.pendingTask.listener = activity.responseCallback;
                        activity.pendingTask.execute();
                    } else {
                        // Otherwise the other-login screen opens with type 1 under request code
                        // 26, and login is marked pending.
                        Intent intent = new Intent("com.zenvitia.LoginOtherActivity");
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);
                        activity.startActivityForResult(intent, 26);
                        activity.setLoginPending(true);
                    }
                }
            } catch (JSONException e) {
                // A parse error here only closes progress and shows sinaDataError; the pending
                // flag is not changed and nothing is reported.
                e.printStackTrace();
                activity.dismissProgress();
                ToastController.showToast(activity, UiStrings.sinaDataError, 4);
            }
        }

    }
}
