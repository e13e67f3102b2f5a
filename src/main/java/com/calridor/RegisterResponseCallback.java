/*
 * Routes server replies for the registration screen by request type: 103 answers an email
 * availability check, 102 a username availability check, 101 the registration upload and 108 a
 * user-data fetch. The two availability checks share one pattern: a result of 0 adds the value
 * under check to the taken list and shows its error, and 1 adds it to the cleared list, clears a
 * matching error and, when a registration is waiting, submits the form. Both then reset their
 * checking flag and dismiss progress. The activity's checkingEmail and checkingUserName fields,
 * set by the focus listeners, tell which value a reply belongs to.
 */
package com.calridor;

import android.os.Message;

import com.calridor.config.ToastController;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.common.UiStrings;
import com.calridor.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterResponseCallback implements BaseRequest.ResultListener {
    final RegisterBaseActivity registerActivity;
    RegisterResponseCallback(RegisterBaseActivity activity) {
        this.registerActivity = activity;
    }

    @Override
     public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
        String str = new String(responseBody);

        // An empty body is treated as server unavailable.
        if (str.equals("")) {
            registerActivity.onServerUnavailable();
            return;
        }

        // The 108 reply is parsed leniently; a false result does nothing here, and only a
        // JSONException reports failure.
        if (requestType == 108) {
            try {
                if (StringUtils.parseUserInfoLenient(str)) {
                    registerActivity.onRegisterSuccess();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // 获取用户资料时发生异常
                String error = "xy-RegisterBaseActivity：获取用户资料时发生异常：" + e.toString();
                registerActivity.handleRegisterFailure(error);
            }
        } else if (requestType == 103) {
            DebugUtil.printWithTag("xy-RegisterBaseActivity：", "调用THREAD_REGISTER_EMAIL_INT返回的邮箱是" + str);
            // The email reply can carry HTML line breaks and CR/LF, which are stripped so that a
            // reply such as "1<br />\r\n" reduces to "1" and passes the integer test.
            str = str.replaceAll("<br />", "");
            str = str.replaceAll("\r\n", "");
            str = str.replaceAll("\r", "");
            str = str.replaceAll("\n", "");
            // -1 marks no usable answer: an empty or non-numeric reply, or a number other than 0
            // or 1, skips both branches below and only resets the checking state.
            int iRegistered = -1;
            if (str.equals("")) {
                registerActivity.onServerUnavailable();
            } else if (StringUtils.isInteger(str)) {
                DebugUtil.printWithTag("xy-RegisterBaseActivity：", "检查邮箱是否被注册，返回数字:" + str);
                iRegistered = Integer.parseInt(str);
            } else  {
                DebugUtil.printWithTag("xy-RegisterBaseActivity：", "检查邮箱是否被注册，返回不是数字:" + str);
                registerActivity.onRequestFailed();
            }
            if (iRegistered == 0) {
                //注册信息已存在
                DebugUtil.printWithTag("xy-RegisterBaseActivity：", "注册邮箱：" + str + "已存在");
                registerActivity.takenEmails
                        .add(registerActivity.checkingEmail);
                registerActivity.showError(UiStrings.emailTaken,
                        2);
            } else if (iRegistered == 1) {
                {
                    // 注册信息不存在: the reply is the bare number, so the address recorded is the one sent
                    registerActivity.checkedEmails.add(registerActivity.checkingEmail);
                    if (registerActivity.errorCode == 2) {
                        registerActivity.hideError();
                    }
                    // Submission happens only while a registration is waiting and emailChecking
                    // reads false; this path returns early, so it resets the flag and dismisses
                    // progress itself before submitForm.
                    if (registerActivity.registering
                            && !registerActivity.emailChecking) {
                        // 注册信息检测结束，直接注册用户
                        registerActivity.endRegistering();
                        registerActivity.emailChecking = false;
                        registerActivity.dismissProgress();
                        registerActivity.submitForm();
                        return;
                    }
                }
            }
            // Every outcome of the email check except the early submit ends here, with the flag
            // cleared and progress dismissed.
            registerActivity.emailChecking = false;
            registerActivity.dismissProgress();
        } else if (requestType == 102) {
            DebugUtil.printWithTag("xy-RegisterBaseActivity：", "调用THREAD_REGISTER_USER_NAME_INT " + str);
            int iRegistered = -1;
            try {
                // The username reply is JSON whose rlt field gives the 0 or 1 result; a missing
                // rlt or an unparseable body leaves -1, which only resets the checking state.
                JSONObject rawObject = new JSONObject(str.toString().replaceAll("\r\n", ""));
                if (!rawObject.isNull("rlt")) {
                    iRegistered = rawObject.getInt("rlt");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (iRegistered == 0) {
                // 注册信息已存在
                registerActivity.takenUserNames.add(registerActivity.checkingUserName);
                registerActivity.showError(UiStrings.userNameTaken,
                        1);
            } else if (iRegistered == 1) {
                {
                    // 注册信息不存在: the reply holds no name, so the name recorded is the one sent
                    registerActivity.checkedUserNames.add(registerActivity.checkingUserName);
                    if (registerActivity.errorCode == 1) {
                        registerActivity.hideError();
                    }
                    // Here registering must be set and neither the username nor the email check
                    // flagged as running, so a still-running email check holds the submit back.
                    if (registerActivity.registering
                            && !registerActivity.userNameChecking
                            && !registerActivity.emailChecking) {
                        // 注册信息检测结束，直接注册用户
                        registerActivity.endRegistering();
                        registerActivity.userNameChecking = false;
                        registerActivity.dismissProgress();
                        registerActivity.submitForm();
                        return;
                    }
                }
            }
            registerActivity.userNameChecking = false;
            registerActivity.dismissProgress();
        } else if (requestType == 101) {
            // 上传个人注册信息, 返回注册结果
            int i = 0;
            if (StringUtils.isInteger(str)) {
                i = Integer.parseInt(str);
            }
            if (i < 0) {
                registerActivity.userNameChecking = false;
                registerActivity.emailChecking = false;
                registerActivity.endRegistering();
                ToastController.showToast(registerActivity, UiStrings.registerFailed,
                        3);
                return;
            }

            try {
                // On success the user data is fetched next and the method returns without
                // dismissing anything; a false result and a JSONException both go to
                // handleRegisterFailure with the raw reply or the exception text.
                if (RegisterBaseActivity.parseRegisterResponse(str)) {
                    // 成功注册并取得个人信息
                    registerActivity.fetchUserInfo();
                    return;
                } else {
                	//解析注册信息时返回false
                    String error = "xy-RegisterBaseActivity：" + "处理网络返回的注册信息时返回false，返回的Json数据:" + str;
                    registerActivity.handleRegisterFailure(error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
             // 解析注册信息时发生异常
                String error = "xy-RegisterBaseActivity：" + "处理网络返回的注册信息时发生异常：" + e.toString();
                registerActivity.handleRegisterFailure(error);
            }
        }
    }

    @Override
     public final void onFailure(int errorCode, Throwable error, int requestType,
            Message msg) {
        // msg.what -5 means server unavailable, -6 no network and -4 request failed. A null msg is
        // ignored.
        if (msg != null) {
            if (msg.what == -5) {
                registerActivity.onServerUnavailable();
            } else if (msg.what == -6) {
                registerActivity.onNoNetwork();
            } else if (msg.what == -4) {
                registerActivity.onRequestFailed();
            }
        }
    }
}
