/*
 * Applies replies from UserInfoActivity's requests to the screen and the local cache. A marked
 * like reply (258) saves the current record id, raises the liked item's count and redraws the
 * list. A record-list reply (316) parses footprints, marks the list loaded on its first success
 * and finishes loading. A user-info reply (108) binds the profile, caches it, then requests the
 * record list. Empty bodies show the same notice as a -5 failure, and onFailure mirrors
 * UserInfoHandler's notices.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.bean.ItemInfo;
import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.zenvitia.constants.PlaceRecordUtil;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class UserInfoResponseListener implements BaseRequest.ResultListener {
  final UserInfoActivity activity;
  UserInfoResponseListener(UserInfoActivity activity){
    this.activity=activity;
  }
  @Override
  public final void onSuccess(final byte[] content, final int requestType,Message msg) {
    String result = new String(content);
    DebugUtil.printWithTag("xy-UserInfoActivity：", "服务器返回的结果为:" + result);

    if (result.equals("")) {
      UserInfoActivity.showDoneNotice(activity);
   } else {
      /**
       * 点赞
       */
      if (requestType == 258) {
        // 点赞请求
        try {
          boolean success = UserInfoActivity.hasMark(result);
          if (success) {
            // 标记为已赞
            PlaceRecordUtil.saveRecord(activity.currentRecordId, activity);
            // praisePosition must be a valid index into recordList. minPrice serves as the like
            // count, so an item showing 5 shows 6 afterwards.
            ItemInfo item = activity.recordList
                    .get(activity.praisePosition);
            if (item != null) {
              item.setMinPrice(item.getMinPrice() + 1);
              activity.listAdapter.notifyDataSetChanged();
            }
          } else {
            // When the reply parses but is not marked, the record id is not saved and the count is
            // unchanged.
            ToastController.showToast(activity, StringResources.submitFailed,
                4);
            new ErrorReporter().reportError("xy-UserInfoActivity："
                + "解析赞数据时失败，返回的Json数据:" + result);
          }
          // Dismissed on success and failure; the catch block dismisses it when parsing throws.
          activity.dismissProgress();
        } catch (JSONException e) {
          e.printStackTrace();
          new ErrorReporter()
              .reportError("xy-UserInfoActivity："
                  + "解析赞数据时发生异常:" + e.toString()
                  + "\n返回的Json数据:" + result);
          activity.dismissProgress();
        }
      }
      /**
       * 获取记录列表的返回
       */
      else if (requestType == 316) {
        try {
          boolean needRefresh = false;
          if (requestType == 0) {
            if (activity.recordList == null
                    || (activity.recordList != null && activity.recordList.size() <= 2)) {
              needRefresh = true;
            }
          } else if (requestType == 1) {
            if (activity.journeyList == null
                    || (activity.journeyList != null && activity.journeyList.size() <= 3)) {
              needRefresh = true;
            }
          } else if (requestType == 2) {
            if (activity.recordList == null
                    || (activity.recordList != null && activity.recordList.size() <= 3)) {
              needRefresh = true;
            }
          }

          // Here the raw reply text is parsed, whereas the handlers pass msg.obj.
          boolean success = activity.parseFootprintList(result);

          // markListLoaded runs only while isListLoaded is false, so the load-more footer is added
          // at most once. The scroll listener also sets isListLoaded when the list is scrolled.
          if (success) {
            // 记录列表加载成功
            if (!activity.isListLoaded) {
              // 添加底部加载更多
              UserInfoActivity.markListLoaded(activity);
            }
            UserInfoActivity.endFirstFootprintLoad(activity);
          }
          // 如果需要刷新,则将所有图片都刷新一次
          if (needRefresh) {
            activity.refreshImages();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Reached on success, failure and JSONException alike, so every record-list reply ends the
        // loading state.
        activity.loadComplete();
      }
      /**
       * 获取用户资料的返回
       */
      else if (requestType == 108) {
        try {
          // The order matters: the profile is bound first, then cached under the user's id, and
          // only then is the record list requested.
          boolean success = activity.parseUserInfo(result);

          if (success) {
            activity.bindUserInfo();
            // 将资料存入缓存
            if (activity.cacheManager.hasCache(
                new Integer(activity.userInfo.getUserIdOrDefault()).intValue(), 3,
                31, -1)) {
              DebugUtil.logError("更新缓存");
              // Uses the same user id and numeric arguments as hasCache, so it addresses the same
              // entry. The argument order differs between updateCache and addCache.
              activity.cacheManager.updateCache(
                  new Integer(activity.userInfo.getUserIdOrDefault()).intValue(),
                  -1, 3,
                  31, activity.userInfo);
            } else {
              // 添加并缓存用户资料
              DebugUtil.logError("插入新的缓存");
              // With no entry yet, the profile is added under the same id and numbers, so the next
              // 108 reply takes the update path.
              activity.cacheManager.addCache(
                  new Integer(activity.userInfo.getUserIdOrDefault()).intValue(),
                  3, 31,
                  activity.userInfo, -1);
            }
            
            activity.loadRecordList();
          } else {
            new ErrorReporter()
                .reportError("xy-UserInfoActivity："
                    + "解析用户资料失败，返回的Json数据:" + result);
            activity.onLoadError();
          }
        } catch (JSONException e) {
          e.printStackTrace();
          new ErrorReporter()
              .reportError("xy-UserInfoActivity："
                  + "解析用户资料时发生异常:" + e.toString()
                  + "\n返回的Json数据:" + result);
          activity.onLoadError();
        }
      }
    }
  }

  @Override
  public final void onFailure(int errorCode, Throwable error, int requestType,
                              Message msg) {
    if(msg != null){
      // With a null msg, or a what other than -5, -6 or -4, nothing is shown.
      if (msg.what == -5) {// 服务器不稳定
        UserInfoActivity.showDoneNotice(activity);
      } else if (msg.what == -6) {// 网络请求发生异常
        UserInfoActivity.onRequestError(activity);
      } else if (msg.what == -4) {// 网络请求超时
        UserInfoActivity.showErrorNotice(activity);
      }
    }
  }
}
