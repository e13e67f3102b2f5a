/*
 * Handles messages for UserInfoActivity: network codes become notices, 207 loads the footprint
 * list, and 149 or 150 finishes a follow or an unfollow. For these replies, a parse result of 1
 * changes the shown follow count by one and redraws the list. A result of 0 reports the reply and
 * shows a toast chosen by what, and 2 reloads through onRefresh. The progress dialog is dismissed
 * on every follow reply, even when no userInfo is loaded.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;

import org.json.JSONException;

final class UserInfoHandler extends Handler {//处理服务器返回的数据
  final UserInfoActivity activity;
  UserInfoHandler(UserInfoActivity activity){
    this.activity=activity;
  }
  @Override
  public final void handleMessage(Message msg) {

    /**
     * 网络请求异常
     */
    if (msg.what == -6) {
      UserInfoActivity.onRequestError(activity);
    }
    /**
     * 网络请求超时
     */
    if (msg.what == -4) {
      UserInfoActivity.showErrorNotice(activity);
    }
    /**
     * 服务器不稳定
     */
    else if (msg.what == -5) {
      UserInfoActivity.showDoneNotice(activity);
    }
    else if (msg.what == 207) {
      // 获取用户的出行足迹
      try {
        // loadComplete runs only on a successful parse; a false result or a JSONException leaves
        // the loading state unchanged.
        boolean success = activity.parseFootprintList(msg.obj);
        if (success) {
          // 记录列表加载成功
          activity.loadComplete();
        }
      } catch (JSONException e) {
        new ErrorReporter()
            .reportError("xy-UserInfoActivity："
                + "解析我的旅程时发生异常:" + e.toString()
                + "\n返回的Json数据："+msg.obj.toString());
        e.printStackTrace();
      }
    }
    /**
     * 处理关注/取消关注网络请求的返回
     */
    else if (msg.what == 149
        || msg.what == 150) {
      if (activity.userInfo != null) {
        try {
          DebugUtil.printWithTag("xy-UserInfoActivity：", "关注操作");
          int success = UserInfoActivity.parseUserResult(msg.obj, activity.userInfo);
          DebugUtil.printWithTag("xy-UserInfoActivity：", "analy返回"+success);
          // The follow count is kept as a string, so it is parsed, changed and written back: "12"
          // becomes "13" after a follow (149) and "11" after an unfollow (150).
          if (success == 1) {
            // 调用关注接口成功,更改显示
            if (msg.what == 149) {
              // 关注成功
              activity.userInfo.setFollowCount(String.valueOf(Integer.parseInt(activity.userInfo.getFollowCount())+1));
            } else {
              // 取消关注成功
              activity.userInfo.setFollowCount(String.valueOf(Integer.parseInt(activity.userInfo.getFollowCount())-1));
            }
            if (activity.listAdapter != null) {
              activity.listAdapter.notifyDataSetChanged();
            }
          } else if (success == 0) {
            // 调用出错
              new ErrorReporter().reportError("xy-UserInfoActivity："
                  + "关注/取消关注时失败，返回的Json数据:" + msg.obj.toString());
            activity.showRelationToast(msg.what);
          } else if (success == 2) {
            activity.onRefresh();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          new ErrorReporter()
              .reportError("xy-UserInfoActivity："
                  + "解析关注/取消关注数据时发生异常:" + e.toString()
                  + "\n返回的Json数据:" + msg.obj.toString());
          activity.showRelationToast(msg.what);
        }
        
      }
      activity.dismissProgress();
    }
  }
}
