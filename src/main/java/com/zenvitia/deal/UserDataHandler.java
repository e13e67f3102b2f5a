/*
 * Turns messages for UserDataActivity into notices and finishes the avatar-upload step of a
 * profile edit. Codes -6, -4 and -5 show error, timeout and server-unstable notices, and 236
 * refreshes the shown sex. On 110, an ok status stores the new avatar in AppConfig.userInfo, saves
 * it and clears avatarPath. The edit then continues: a pending profile change is sent as a new
 * UpdateUserContactRequest, otherwise a changed email is registered, otherwise the pcode request
 * is sent. A bad status or unparsable reply shows a network error and reports the raw reply.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.AppConfig;
import com.calridor.connection.ErrorReporter;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.request.UpdateUserContactRequest;

import org.json.JSONException;

/**
 * 用于处理修改用户资料时的Handler
 *
 */
final class UserDataHandler extends Handler {
  final UserDataActivity activity;

  UserDataHandler(UserDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    /**
     * 网络请求异常
     */
    if (msg.what == -6) {
      UserDataActivity.showErrorCodeNotice(activity);
    }
    /**
     * 网络请求超时
     */

    if (msg.what == -4) {
      UserDataActivity.showAlertText(activity);
    }
    /**
     * 服务器不稳定
     */
    else if (msg.what == -5) {
      UserDataActivity.showNoticeText(activity);
    }
    /**
     * 修改头像的返回
     */
    else if (msg.what == 110) {
      try {
        if (UserDataActivity.isStatusOk(msg.obj)) {
          // 上传头像请求成功
          AppConfig.userInfo.getFaceInfo().setDrawable(AppConfig.userInfo.getAvatar());
          AppConfig.userInfo.saveAll(activity);
          activity.avatarPath = "";
          // 判断是否修改其他资料
          if (activity.infoChanged) {
            activity.dismissProgress();
            UserDataActivity.showProgressDialog(activity,"头像修改成功，正在修改其他资料……");
            // Any earlier profile request is cancelled and cleared first, so the field only ever
            // holds the newest request.
            if (activity.userInfoRequest != null) {
              activity.userInfoRequest.cancel();
              activity.userInfoRequest = null;
            }
            activity.userInfoRequest = new UpdateUserContactRequest(
                activity,
                activity.profileParams, ApiUrls.updateUserUrl);
            // The listener is attached before send() so the reply is routed to the activity's
            // requestCallback.
            activity.userInfoRequest.listener = activity.requestCallback;
            activity.userInfoRequest.send();
          } else {
            if (activity.emailChanged) {
              // 提交用户邮箱
              activity.submitEmailRegister();
            } else {
              activity.sendPcodeRequest();
            }
          }
        } else {
          activity.showNetworkError();
          new ErrorReporter()
              .reportError("xy-UserDataActivity："
                  + "修改头像失败，返回的Json数据:"
                  + msg.obj.toString());
        }
      } catch (JSONException e) {
        e.printStackTrace();
        activity.showNetworkError();
        new ErrorReporter()
            .reportError("xy-UserDataActivity："
                + "修改头像时发生异常：" + e.toString()
                + "\n返回的Json数据:" + msg.obj.toString());
      }
    }
    else if(msg.what==236) {
      activity.refreshSex();
    }
  }
}
