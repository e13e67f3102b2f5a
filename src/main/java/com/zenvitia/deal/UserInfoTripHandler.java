/*
 * Handles trip-list messages for UserInfoActivity. Codes -6, -4 and -5 show an error, timeout or
 * server-unstable toast. Codes 321 and 322 both parse msg.obj as a footprint list and end the
 * first footprint load on success. Every known what ends with loadComplete, and only -6 also
 * dismisses the progress dialog.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class UserInfoTripHandler extends Handler {
  final UserInfoActivity activity;
  UserInfoTripHandler(UserInfoActivity activity){
    this.activity=activity;
  }
  @Override
  public final void handleMessage(Message msg) {
    /**
     * 网络请求异常
     */
    if (msg.what == -6) {
      ToastController.showErrorTip(activity,msg.what);
      activity.dismissProgress();
      activity.loadComplete();
    }
    /**
     * 网络请求超时
     */
    if (msg.what == -4) {
      ToastController.showToast(activity, StringResources.requestTimeout,
          4);
      activity.loadComplete();
    }
    /**
     * 服务器不稳定
     */
    else if (msg.what == -5) {
      ToastController.showToast(activity, StringResources.serverUnstable,
          4);
      activity.loadComplete();
    }
    else if (msg.what == 321) {
      // 获取用户的出行足迹

      try {
        boolean success = activity.parseFootprintList(msg.obj);
        if (success) {
          // 记录列表加载成功
          UserInfoActivity.endFirstFootprintLoad(activity);

        }
      } catch (JSONException e) {
        // A JSONException is only printed, and loadComplete below still runs.
        e.printStackTrace();
      }
      activity.loadComplete();
    }
    else if (msg.what == 322) {
      if(ThreesAndFours.debugLog) Log.e("xy-UserInfoActivity：","handler_xiaoming获取旅程线程");
      // 获取用户的出行足迹
      try {
        boolean success = activity.parseFootprintList(msg.obj);
        if (success) {
          // 记录列表加载成功
          UserInfoActivity.endFirstFootprintLoad(activity);

        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      activity.loadComplete();
    }
  }
}
