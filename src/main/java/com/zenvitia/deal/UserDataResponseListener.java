/*
 * Receives replies from the profile-editing requests of UserDataActivity and drives the rest of an
 * edit. A successful profile update copies the activity's values into AppConfig.userInfo. It then
 * moves on to email registration, or to the pcode request if the email is unchanged. A successful
 * registration also ends in the pcode request, and a successful profile reload calls
 * onUpdateSuccess. Known negative codes become specific error messages, and other failures report
 * the raw reply. Transport failures reach onFailure and show the same notices as UserDataHandler.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.common.StringUtils;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

/**
 * 用于处理修改用户资料服务器返回数据的监听器
 *
 */
final class UserDataResponseListener implements BaseRequest.ResultListener {
  final UserDataActivity activity;

  UserDataResponseListener(UserDataActivity activity) {
    this.activity = activity;
  }

  /**
   * Dispatches on requestType: 237 is the profile update, 108 the profile reload and 157 the email
   * registration. Any other flag is ignored. An empty body takes the same path as a -5 failure in
   * onFailure.
   */
  @Override
  public final void onSuccess(final byte[] content,final int requestType, Message msg) {
    // The body is decoded with the platform default charset, and a zero-length array gives the
    // empty string handled just below.
    String result = new String(content);
    if (result.equals("")) {
      UserDataActivity.showNoticeText(activity);
    } else {
      if (requestType == 237) {
        // 修改用户资料
        DebugUtil.printWithTag("xy-UserDataActivity：", "修改用户资料返回数据：" + result);
        try {
          // A malformed reply throws JSONException, and the catch reports it and ends the edit
          // with onUpdateFailed.
          int success = UserDataActivity.parseResultCode(result);
          if (success == 1) {
            // 用户资料修改成功
            AppConfig.userInfo.setVipLevel(activity.sex);
            AppConfig.userInfo.setUsername(activity.userName);
            AppConfig.userInfo.setNickname(activity.userName);
            AppConfig.userInfo.setRemark(activity.declaration);
            if (activity.emailChanged) {
              // 邮箱有修改的话，提交修改邮箱的请求
              activity.submitEmailRegister();
            } else {
              activity.sendPcodeRequest();
            }
          } else if (success == -101) {
            // 用户名不合法或已存在
            activity.showErrorMessage("用户名不合法或已存在！");
          } else if (success == -111) {
            // 邮箱已存在
            activity.showErrorMessage("邮箱已经存在！");
          } else if (success == -5) {
            // 服务器繁忙
            activity.showErrorMessage("服务器繁忙！");
          } else if(success==-4){
          	activity.showErrorMessage("用户名违法！");
          } else {
            // Any unlisted code, including 0, is reported with the reply text and the edit fails.
            new ErrorReporter()
                .reportError("xy-UserDataActivity："
                    + "修改个人资料失败，返回的Json数据:" + result);
            activity.onUpdateFailed();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          new ErrorReporter().reportError("xy-UserDataActivity："
              + "修改个人资料时发生异常:" + e.toString()
              + "\n返回的Json数据:" + result);
          activity.onUpdateFailed();
        }

      } else if (requestType == 108) {
        // 解析用户资料
        try {
          // A false result and a JSONException both report the reply and show a network error
          // rather than calling onUpdateFailed.
          boolean success = StringUtils.parseUserInfoLenient(result);
          if (success) {
            activity.onUpdateSuccess();
          } else {
            new ErrorReporter()
                .reportError("xy-UserDataActivity："
                    + "解析用户资料失败，返回的Json数据:" + result);
            activity.showNetworkError();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          new ErrorReporter()
              .reportError("xy-UserDataActivity："
                  + "解析用户资料时发生异常:" + e.toString()
                  + "\n返回的Json数据:" + result);
          activity.showNetworkError();
        }
      } else if (requestType == 157) {
        // 注册请求
        try {
          // The entered email is passed along with the reply. Here 0 is its own failure case, and
          // unlisted codes show the request-timeout text instead of failing the edit.
          int success = UserDataActivity.parseLoginResult(result, activity.email);
          if (success == 1) {
            // 注册成功
            activity.sendPcodeRequest();
          } else if (success == 0) {
            // 注册失败
            activity.onUpdateFailed();
          } else if (success == -101) {
            // 用户名不合法或已存在
            activity.showErrorMessage("用户名不合法或已存在！");
          } else if (success == -111) {
            // 邮箱已存在
            activity.showErrorMessage("邮箱已经存在！");
          } else if (success == -5) {
            // 服务器繁忙
            activity.showErrorMessage("服务器繁忙！");
          } else if(success==-4){
          	activity.showErrorMessage("用户名违法！");
          } else {
            new ErrorReporter()
                .reportError("xy-UserDataActivity："
                    + "注册失败，返回的Json数据:" + result);
            activity.showErrorMessage(StringResources.requestTimeout);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          new ErrorReporter()
              .reportError("xy-UserDataActivity："
                  + "注册过程中发生异常:" + e.toString()
                  + "\n返回的Json数据:" + result);
          activity.onUpdateFailed();
        }
      }
    }

  }

  @Override
  public final void onFailure(int errorCode, Throwable error,
                               int requestType,Message msg) {
    if(msg != null){
      // With a null msg, or a what other than -5, -6 or -4, no notice is shown.
      if (msg.what == -5) {// 服务器不稳定
        UserDataActivity.showNoticeText(activity);
      } else if (msg.what == -6) {// 网络请求发生异常
        UserDataActivity.showErrorCodeNotice(activity);
      } else if (msg.what == -4) {// 网络请求超时
        UserDataActivity.showAlertText(activity);
      }
    }
  }
}
