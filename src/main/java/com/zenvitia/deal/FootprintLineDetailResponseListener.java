/*
 * Receives the results of the detail screen's network requests and acts on each one by its request
 * type. Type 233 leads to onLikeSucceeded or a failure toast, 261 parses the track and rebuilds
 * the lists, 214 parses the record list, 223 switches to the data tab or reports a failure, and
 * 227 closes the screen after a successful delete. Types 244 and unlisted types do nothing. JSON
 * errors go to ErrorReporter together with the raw body, and failures are routed by the message's
 * what code to the same activity callbacks that FootprintLineDetailHandler uses.
 */
package com.zenvitia.deal;

import android.app.Activity;
import android.os.Message;

import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;
import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class FootprintLineDetailResponseListener implements BaseRequest.ResultListener {
    final FootprintLineDetailActivity activity;

    FootprintLineDetailResponseListener(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    @Override
    public final void onSuccess(byte[] bytes, int requestType, Message message) {
        // The body is decoded with the platform default charset, and an empty body counts as a
        // failed operation before any request type is checked.
        String jsonStr = new String(bytes);
        if (jsonStr.equals("")) {
            this.activity.onOperationFailed();
        } else if (requestType == 233) {
            // The activity's likeTask is cleared first, so it is null whether the result succeeds,
            // fails or throws.
            this.activity.likeTask = null;
            try {
                if (FootprintLineDetailActivity.isSuccess(jsonStr)) {
                    this.activity.onLikeSucceeded();
                } else {
                    ToastController.showToast(this.activity, StringResources.submitFailed, 4);
                    new ErrorReporter().reportError("xy-FootprintLineDetailActivity  赞失败,返回的Json数据:" + jsonStr);
                }
            } catch (JSONException e) {
                new ErrorReporter().reportError("xy-FootprintLineDetailActivity  点赞时发生异常:" + e.toString() + "\n返回的Json数据:" + jsonStr);
                e.printStackTrace();
            }
        } else if (requestType != 244) {
            if (requestType == 261) {
                if (ThreesAndFours.debugLog) {
                    System.out.println("xy-FootprintLineDetailActivity  获取到网络轨迹数据，进行解析");
                }
                try {
                    // Only a true result from parseTrackData refreshes the list, builds the line
                    // list and loads the record page, in that order; a false result skips all
                    // three and reports nothing.
                    if (this.activity.parseTrackData(jsonStr)) {
                        if (ThreesAndFours.debugLog) {
                            System.out.println("xy-FootprintLineDetailActivity  解析成功结束");
                        }
                        this.activity.refreshList();
                        if (!(FootprintLineDetailActivity.lineRecords == null || !ThreesAndFours.debugLog)) {
                            System.out.println("yc--pointList--" + FootprintLineDetailActivity.lineRecords.size());
                        }
                        this.activity.initLineList();
                        this.activity.loadFootRecordPage();
                    }
                } catch (JSONException e) {
                    new ErrorReporter().reportError("xy-FootprintLineDetailActivity  读取已上传轨迹详情时发生异常:" + e.toString() + "\n返回的Json数据:" + jsonStr);
                    e.printStackTrace();
                }
                // hideProgress sits after the try, so a success, a false parse and a JSON
                // exception all reach it.
                this.activity.hideProgress();
            } else if (requestType == 214) {
                try {
                    // This branch builds the line list before refreshing the list, which is the
                    // reverse of the track branch.
                    if (this.activity.parseFootData(jsonStr)) {
                        this.activity.initLineList();
                        this.activity.refreshList();
                    }
                } catch (JSONException e) {
                    new ErrorReporter().reportError("xy-FootprintLineDetailActivity  读取记录列表时发生异常:" + e.toString() + "\n返回的Json数据:" + jsonStr);
                    e.printStackTrace();
                }
                this.activity.hideProgress();
            } else if (requestType == 223) {
                try {
                    if (FootprintLineDetailActivity.isSuccess((Object) jsonStr)) {
                        this.activity.showDataTab();
                    } else {
                        new ErrorReporter().reportError("xy-FootprintLineDetailActivity  关联失败，返回的Json数据:" + jsonStr);
                        this.activity.showLoadFailToast();
                    }
                } catch (JSONException e) {
                    new ErrorReporter().reportError("xy-FootprintLineDetailActivity  关联时发生异常:" + e.toString() + "\n返回的Json数据:" + jsonStr);
                    e.printStackTrace();
                }
                this.activity.hideProgress();
            } else if (requestType == 227) {
                // Progress is hidden before parsing here, and the failure and exception paths call
                // hideProgress a second time.
                this.activity.hideProgress();
                try {
                    if (this.activity.parseMarkData(jsonStr)) {
                        ToastController.showToast(this.activity, StringResources.deleteCommentSuccess, 2);
                        // RESULT_OK tells the caller the delete succeeded.
                        this.activity.setResult(Activity.RESULT_OK);
                        // The screen closes only on a successful parse; a failed delete keeps it
                        // open.
                        this.activity.finish();
                    } else {
                        ToastController.showToast(this.activity, StringResources.deleteCommentFailed, 4);
                        new ErrorReporter().reportError("xy-FootprintLineDetailActivity  删除轨迹失败，返回的Json数据:" + jsonStr);
                        this.activity.hideProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.activity.hideProgress();
                    new ErrorReporter().reportError("xy-FootprintLineDetailActivity  删除轨迹时发生异常:" + e.toString() + "\n返回的Json数据:" + jsonStr);
                }
            }
        }
    }

    @Override
    public final void onFailure(int errorCode, Throwable error, int requestType, Message message) {
        // Progress is hidden for every failure. A null message stops there, and an unknown what
        // code triggers no callback.
        this.activity.hideProgress();
        if (message != null) {
            if (message.what == -5) {
                this.activity.onOperationFailed();
            } else if (message.what == -6) {
                this.activity.onTrackLoadFailed();
            } else if (message.what == -4) {
                this.activity.onRequestFailed();
            }
        }
    }
}
