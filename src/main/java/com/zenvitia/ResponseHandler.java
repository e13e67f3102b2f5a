/*
 * Receives the results of ThreesAndFours network requests and branches on requestType. Trend-count
 * (159) and site-message (115) replies clear their pending request field and reopen needRefresh so
 * the timer tasks can poll again. Login and user-info replies update AppConfig.userInfo, share
 * replies (250/251) count down pendingShareCount, and image downloads (2400/2401) are written to
 * files. The rest parse ads or covers or show a toast. Results reach the screen through
 * mainHandler messages, recordController notifications or toasts, and logoutInProgress stops most
 * state updates. onFailure clears the same pending fields and sends other failures by msg.what to
 * retry helpers.
 */
package com.zenvitia;

import android.os.Message;
import android.widget.Toast;

import com.calridor.bean.UserInfoBean;
import com.calridor.common.DebugUtil;
import com.calridor.common.AppConfig;
import com.calridor.common.PhotoUtils;
import com.calridor.common.StringUtils;
import com.calridor.config.ToastController;
import com.calridor.connection.ErrorReporter;
import com.calridor.connection.NetThreadBasis;
import com.calridor.request.BaseRequest;
import com.zenvitia.bean.CoverInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;

/**
 * 处理ThreesAndFours网络请求的回调.
 * 
 * @see ThreesAndFours
 */
final class ResponseHandler implements BaseRequest.ResultListener {

    /**
     * Shared object whose fields the timer tasks also read and write; also passed as the Android
     * context for toasts and the network check.
     */
    final ThreesAndFours threesAndFours;
    
    ResponseHandler(ThreesAndFours threesAndFours) {
        this.threesAndFours = threesAndFours;
    }

    /**
     * requestType identifies the request being answered, and each branch handles one code. Codes with
     * no matching branch are ignored.
     */
    @Override
    public final void onSuccess(byte[] responseBody, int requestType, Message rawMessage) {

        // This decodes with the platform default charset. An empty body goes to
        // handleEmptyResponse before any branch runs, so trendCountTask and siteMessageTask are not cleared
        // for an empty reply.
        String responseString = new String(responseBody);

        // 如果成功的情况下，但是responseBody为空，特殊处理
        if (responseString.equals("")) {
            ThreesAndFours.handleEmptyResponse(this.threesAndFours);

        } else if (requestType == 159) {
            // -- 获取好友动态
            DebugUtil.printWithTag(threesAndFours.logTagMain, "获取好友动态返回的数据为:" + responseString);
            // 接口已经完成，置空引用
            threesAndFours.trendCountTask = null;
            // trendCountTask is cleared even during logout. needRefresh is reopened only when no logout
            // is in progress, so polling stays stopped after logout.
            if (!threesAndFours.logoutInProgress) {
                try {
                    // When applyRltResult returns true, message 14572 with arg1 4 is posted; on
                    // false nothing is posted. Both cases, and a JSON error, still reach
                    // markNeedRefresh below.
                    if (ThreesAndFours.applyRltResult(responseString)) {
                        // 通知主线程
                        Message msg = Message.obtain();
                        // Message.obtain is checked for null and a new Message is built as a
                        // fallback.
                        if (msg == null) {
                            msg = new Message();
                        }
                        msg.what = 14572;
                        msg.arg1 = 4;
                        threesAndFours.mainHandler.sendMessage(msg);
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    // 发送错误报告
                    ErrorReporter errorReporter = new ErrorReporter();
                    // The report text uses rawMessage.obj rather than responseString.
                    errorReporter.reportError(ThreesAndFours.logTag + "解析站内数据时发生异常:"
                            + e3.toString() + "\n返回的Json数据:"
                            + rawMessage.obj.toString());
                }
                // Reopens polling after success or a parse error, so the next NewsFetchTask or
                // AdRefreshTask run may send again.
                threesAndFours.markNeedRefresh();
            }
        } else if (requestType == 108) {
            // -- 获取用户资料
            DebugUtil.printWithTag(threesAndFours.logTagMain, "THREAD_GET_USER_INFO_INT 获取用户资料");
            // A 108 reply is acted on only when no logout is running and the network check on the
            // host passes.
            if (!threesAndFours.logoutInProgress && NetThreadBasis.checkNet(threesAndFours)) {
                try {
                    // On a true lenient parse the view is redrawn and polling reopens; on false
                    // the view is still redrawn, any existing userInfo is replaced by a new empty
                    // bean, and the raw reply is reported.
                    if (StringUtils.parseUserInfoLenient(responseString)) {
                        // 获取用户信息也同步好友动态
                        threesAndFours.requestRedraw();
                        threesAndFours.markNeedRefresh();
                    } else {
                        threesAndFours.requestRedraw();
                        
                        if (AppConfig.userInfo != null) {
                            DebugUtil.print("清除了用户信息 Threesandfours handler");
                            AppConfig.userInfo = new UserInfoBean();
                        }
                        
                        // 发送错误报告
                        ErrorReporter errorReporter = new ErrorReporter();
                        errorReporter.reportError(ThreesAndFours.logTag
                                + "获取用户资料失败，返回的Json数据:" + responseString);
                    }
                } catch (JSONException e) {
                    // On a JSON error userInfo is replaced only when its passcode is null or
                    // empty, so a user holding a passcode keeps the stored record.
                    if (AppConfig.userInfo != null && (AppConfig.userInfo.getPasscode() == null ||
                    		"".equals(AppConfig.userInfo.getPasscode()))) {
                        DebugUtil.print("清除了用户信息 Threesandfours handler JSONException");
                        AppConfig.userInfo = new UserInfoBean();
                    }
                    e.printStackTrace();
                    ErrorReporter errorReporter = new ErrorReporter();
                    errorReporter.reportError(ThreesAndFours.logTag
                            + "获取用户资料时发生异常:" + e.toString() + "\n返回的Json数据:"
                            + responseString);
                }
            }
        } else if (requestType == 100) {
            // -- 登录
            DebugUtil.printWithTag(threesAndFours.logTagMain, "进入登录数据解析");
            if (!threesAndFours.logoutInProgress) {
                try {
                    // A successful strict parse forces needRefresh on so the next timer run syncs
                    // trends; a false result turns polling off and asks for a new login.
                    if (StringUtils.parseUserInfo(responseString)) {
                        threesAndFours.requestRedraw();
                        // 每次登录时强制同步好友动态
                        threesAndFours.needRefresh = true;
                    } else {
                        threesAndFours.needRefresh = false;
                        threesAndFours.requestRelogin();

                        // 发送错误报告
                        ErrorReporter errorReporter = new ErrorReporter();
                        errorReporter.reportError(ThreesAndFours.logTag
                                + "登录数据解析失败，返回的Json数据:" + responseString);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // The exception path asks for a new login but leaves needRefresh as it was,
                    // unlike the false branch above.
                    threesAndFours.requestRelogin();
                    // 发送错误报告
                    ErrorReporter errorReporter = new ErrorReporter();
                    errorReporter.reportError(ThreesAndFours.logTag
                            + "解析登录数据时发生异常:" + e1.toString() + "\n返回的Json数据:"
                            + responseString);
                }
            }
        } else if (requestType == 250
                || requestType == 251) {
            DebugUtil.printWithTag(threesAndFours.logTagMain, "分享到微博返回");
            // pendingShareCount counts pending share replies. It is decremented for every 250 or 251 reply
            // before parsing, whatever the result, so 0 marks the last one.
            threesAndFours.pendingShareCount--;
            try {
                // Example with two pending shares: pendingShareCount goes 2 to 1 on the first
                // positive reply, which calls shareNextMicroblog; the second positive reply brings
                // it to 0 and shows notification 6 if tencentShared is set, else 4.
                int result = threesAndFours.parseRltCode(responseString);
                DebugUtil.logError("result:" + result + " microblogCount:" + threesAndFours.pendingShareCount);
                // On a positive result, more pending shares trigger shareNextMicroblog. Only the
                // last reply picks display code 6 or 4, depending on tencentShared.
                if (result > 0) {
                    // Any positive reply sets sinaShared, even when a later reply in the same
                    // batch fails.
                    ThreesAndFours.sinaShared = true;
                    // 最后一个分享返回后显示结果
                    if (threesAndFours.pendingShareCount == 0) {
                        if (ThreesAndFours.tencentShared) {
                            threesAndFours.recordController.showNotification(6);
                        } else {
                            threesAndFours.recordController.showNotification(4);
                        }
                    } else {
                        // 如果是多微博分享，继续下一个
                    	ThreesAndFours.shareNextMicroblog(threesAndFours);
                    }
                } else {
                    // 微博不存在，仅在最后一个分享时提示
                    if (result == -101 && threesAndFours.pendingShareCount == 0) {
                        // -101 is shown as a toast only on the last pending reply; on earlier
                        // replies it is ignored.
                        ToastController.showToast(threesAndFours,
                                "该随手记不存在，无法分享", 4);
                    } else if (result == -102 || result == -103) {
                        // -102 and -103 clear sinaShared on every reply, but only the last reply
                        // shows a result. -104 is shown on any reply, and other non-positive codes
                        // are ignored.
                        ThreesAndFours.sinaShared = false;
                        if (threesAndFours.pendingShareCount == 0) {
                            if (ThreesAndFours.tencentShared) {
                                threesAndFours.recordController.showNotification(3);
                            } else {
                                threesAndFours.recordController.showNotification(5);
                            }
                        }
                    
                    } else if (result == -104) {
                        // -104 shows shareErrorText as a toast without waiting for the count to
                        // reach 0.
                        ToastController.showToast(threesAndFours, threesAndFours.shareErrorText, 4);
                    }
                }
            } catch (JSONException e) {
                // pendingShareCount was already decremented, so a reply that fails to parse still counts
                // toward reaching 0.
                e.printStackTrace();
            }
        } else if (requestType == 115) {
            // -- 站内消息
            DebugUtil.printWithTag(threesAndFours.logTagMain, "解析站内消息" + responseString);
            // 接口已经完成，置空引用
            threesAndFours.siteMessageTask = null;
            DebugUtil.printWithTag(threesAndFours.logTagMain, "解析站内消息");
            // siteMessageTask is cleared before the logout check, so AdRefreshTask can send again once
            // needRefresh is reopened.
            if (!threesAndFours.logoutInProgress) {
                try {
                    // The parsed count goes into arg1 of the same what 14572 used by the 159
                    // branch, where arg1 is 4.
                    int count = threesAndFours.parseSiteMessages(responseString);
                    // 通知主线程
                    Message msg = Message.obtain();
                    if (msg == null) {
                        msg = new Message();
                    }
                    msg.what = 14572;
                    msg.arg1 = count;
                    // MessageHandler's -10 branch reports the reply it carries.
                    msg.obj = responseString;
                    threesAndFours.mainHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 发送错误报告
                    ErrorReporter errorReporter = new ErrorReporter();
                    errorReporter.reportError(ThreesAndFours.logTag + "解析站内数据时发生异常:"
                            + e.toString() + "\n返回的Json数据:"
                            + rawMessage.obj.toString());
                }
                // As in the 159 branch, polling reopens whether parsing worked or threw.
                threesAndFours.markNeedRefresh();
            }
        } else if (requestType == 340) {

            try {
                // Cover list errors are only printed; no error report is sent and nothing is
                // posted.
                threesAndFours.parseCoverJson(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestType == 2400) {

            File f = null;
            String url = "";
            if (rawMessage != null) {
                url = ((String) rawMessage.obj);
            }
            String cacheFilePath;
            // 将URL变成需要存放的文件名

            if (url.indexOf("http://img.travelapp.example/") != -1) {
                cacheFilePath = url.replace("http://img.travelapp.example/",
                        "/mnt/sdcard/555_threes/");
            } else {
                cacheFilePath = url.replace("http://www.travelapp.example/",
                        "/mnt/sdcard/555_threes/");
            }
            cacheFilePath += ".555";
            DebugUtil.printWithTag(threesAndFours.logTagMain, "URL ===" + cacheFilePath);

            // Only the 555a_d folder is created here; if createNewFile fails the error is printed
            // and writing is still tried.
            f = new File("/mnt/sdcard/555_threes/555a_d/");
            if (!f.exists()) {
                f.mkdirs();
            }
            f = new File(cacheFilePath);

            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            FileOutputStream fw = null;
            try {
                // Opening the stream truncates any existing file, so a cached image is
                // overwritten; close is called again in finally, which has no further effect on an
                // already closed stream.
                fw = new FileOutputStream(f);
                try {
                    fw.write(responseBody);
                    fw.flush();
                    fw.close();
                } catch (IOException e2) {
                    e2.printStackTrace();

                }
            } catch (FileNotFoundException e4) {
                e4.printStackTrace();

            } finally {

                if (fw != null)
                    try {
                        fw.close();

                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
            }
            
            // After writing, the ad views are refreshed and all three groups are marked not shown,
            // so AdRefreshTask's counter checks can post them again.
            threesAndFours.refreshAdViews();
            threesAndFours.squareAds.setShown(false);
            threesAndFours.scenicAds.setShown(false);
            threesAndFours.routeAds.setShown(false);
            
        } else if (requestType == 2401) {

            // For 2401 rawMessage.obj must be a CoverInfo; its cover URL is used directly as the
            // local file path.
            CoverInfo ci = (CoverInfo) rawMessage.obj;
            if (ci != null) {
                // 动态加载封面的文件夹
                File f = new File(PhotoUtils.appMediaDir + "cover/");
                if (!f.exists()) {
                    DebugUtil.printWithTag(ThreesAndFours.logTag, "动态封面文件夹不存在");
                    f.mkdirs();
                }

                f = new File(ci.getCoverUrl());

                // An existing cover file is kept and the new body is discarded.
                if (!f.exists()) {
                    FileOutputStream fw = null;
                    try {
                        fw = new FileOutputStream(f);
                        try {
                            fw.write(responseBody);
                            fw.flush();
                            fw.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();

                        }
                    } catch (FileNotFoundException e4) {
                        e4.printStackTrace();

                    } finally {

                        if (fw != null)
                            try {
                                fw.close();

                            } catch (IOException e5) {
                                e5.printStackTrace();
                            }
                    }
                } else {
                    DebugUtil.printWithTag(ThreesAndFours.logTag, "图片已存在");
                }
            } else {
                DebugUtil.logErrorWithTag(threesAndFours.logTagMain, "msg.obj取到的对象为空");
            }
        } else if (requestType == 275) {

            // The log upload counts as successful only when the body is exactly "1".
            if (responseString.equals("1")) {
                Toast.makeText(threesAndFours.getApplicationContext(),
                        "日志上传成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(threesAndFours.getApplicationContext(),
                        "日志上传失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestType == 232) {
            // 获取广告
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "获取广告：" + responseString);
            try {
                // 仅在解析失败时报错，否则不提示
                if (!threesAndFours.parseUploadResponse(responseString)) {
                    // 发送错误报告
                    ErrorReporter errorReporter = new ErrorReporter();
                    errorReporter.reportError(ThreesAndFours.logTag
                            + "解析广告数据失败,返回的Json数据:" + responseString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // 发送错误报告
                ErrorReporter errorReporter = new ErrorReporter();
                errorReporter.reportError(ThreesAndFours.logTag
                        + "解析广告数据时发生异常:" + e.toString() + "\n返回的Json数据:"
                        + responseString);
            }
        }

    }

    /**
     * 275 shows a toast, 159 clears trendCountTask, and 115 and 232 clear siteMessageTask. Other codes dispatch on msg.what,
     * except 2400, 340, 108 or a null msg, which are ignored.
     */
    @Override
    public final void onFailure(int errorCode, Throwable error, int requestType,
            Message msg) {

        DebugUtil.printWithTag(ThreesAndFours.logTag, "调用onFailure");
        if (error != null) {
            DebugUtil.printWithTag(ThreesAndFours.logTag, "失败消息:" + error.getMessage());
        }
        // A failed log upload shows a longer apology toast than the success path.
        if (requestType == 275) {
            Toast.makeText(threesAndFours.getApplicationContext(),
                    "很抱歉，日志上传失败，请稍候重试或联系我们", Toast.LENGTH_LONG).show();
        } else if (requestType == 115
                || requestType == 159
                || requestType == 232) {
            DebugUtil.printWithTag(ThreesAndFours.logTag, "获取站内消息失败");
            // -- 获取站内消息异步线程置空
            if (requestType == 159) {
                // 159 frees trendCountTask, while 115 and 232 share siteMessageTask, so a failed
                // ad request also unblocks the site-message poll.
                threesAndFours.trendCountTask = null;
            } else {
                threesAndFours.siteMessageTask = null;
            }
        } else if (requestType != 159 && requestType != 232 && requestType != 2400
                && requestType != 340 && requestType != 108 && msg != null) {
            // -5 is handled like an empty successful reply.
            if (msg.what == -5) {
                ThreesAndFours.handleEmptyResponse(this.threesAndFours);
            } else if (msg.what == -6) {
                // -- 分享微博重试
                ThreesAndFours.retryShare(this.threesAndFours);
            } else if (msg.what == -4) {
                // -4 on a share request shows notification 7 instead of retrying; any other
                // request is retried through retryRequest. Other msg.what values are ignored.
                if (msg.arg1 == 250 || msg.arg1 == 251) {
                    threesAndFours.recordController.showNotification(7);
                } else {
                    ThreesAndFours.retryRequest(threesAndFours, requestType);
                }
            }
        }
    }
}
