/*
 * Handles replies to the square layout's data requests and drives its SquareLinearLayout through
 * parsing, footer state and load completion. onSuccess first marks the layout as having responded
 * and treats an empty body as a failed response. Otherwise it parses by msg.what, separately
 * handles requestType 316, and then calls finishLoad. onFailure also marks the response,
 * interrupts the layout's timeout thread if one exists, maps msg.what to one of the layout's
 * failure tips and finishes loading. All state lives in the layout, and this class holds only the
 * reference to it.
 */
package com.zenvitia.ui;

import android.os.Message;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;
import com.calridor.connection.ErrorReporter;
import com.calridor.request.BaseRequest;

final class SquareResponseListener implements BaseRequest.ResultListener {
    final SquareLinearLayout layout;

    SquareResponseListener(
            SquareLinearLayout squareLinearLayout) {
        layout = squareLinearLayout;
    }

    @Override
    public final void onSuccess(byte[] responseBody, int requestType, Message msg) {
        // new String(byte[]) decodes with the platform default charset, and the result is compared
        // against the empty string before any parsing.
        String sResp = new String(responseBody);
        DebugUtil.printWithTag(this.layout.logPrefix, "请求成功:" + sResp);
        
        // 接收数据成功了，就取消超时提示dialog
        this.layout.markResponded();
        
        // An empty body counts as a failed response: the load-failed tip shows and nothing is
        // parsed.
        if (sResp.equals("")) {
            this.layout.onResponseFailed();
        }else {
            
            // With a null msg only the requestType check below can parse anything. msg.what 201
            // and 202 both just parse the body, while 203 also stores a time and handles an empty
            // record list.
            if (msg != null) {
                if (msg.what == 201) {
                    this.layout.parseShowData(sResp);
                }else if(msg.what == 202) {
                    this.layout.parseShowData(sResp);
                } else if(msg.what == 203) {
                    // A parse result of 2 stores the current time, formatted to the minute as
                    // year-month-day hour:minute, as the trend time in the shared user info.
                    if (this.layout.parseShowData(sResp) == 2) {
                        
                        AppConfig.userInfo.saveTrendTime(
                                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), this.layout.context);
                    }
                    // If the records are still empty after a 203 reply, the adapter is resized and
                    // its placeholder switched to the square_no_friend drawable.
                    if (this.layout.records.size() == 0) {
                        this.layout.adapter.updateItemSize();
                        this.layout.adapter.setLoadingResId(R.drawable.square_no_friend);
                    }
                }
            }
            
            // requestType 316 is the friend-trend page. It is checked in addition to the msg.what
            // branch above, not instead of it.
            if (requestType == 316) {
                // 获取好友动态列表
                DebugUtil.printWithTag(this.layout.logPrefix, "获取好友动态列表返回的数据:" + sResp);
                try {
                    // 刷新列表
                    int result = this.layout.parseNextPage(sResp);
                    if (result == 1) {
                        /*重置我的页面的好友动态数量*/
                        AppConfig.userInfo.resetTrendTime(this.layout.context);
                        AppConfig.userInfo.setFriendTrendNum("0");
                        if (this.layout.recordListView != null) {
                            // 更新界面
                            if (ThreesAndFours.debugLog) {
                                System.out.println(this.layout.logPrefix + "重新刷新界面");
                            }
                            // An isNext value of 1 shows the footer; any other value hides it. The
                            // footer is only touched when recordListView exists.
                            if (this.layout.isNext == 1) {
                                DebugUtil.printWithTag(this.layout.logPrefix, "还有下一页");
                                this.layout.recordListView.footerView.show();
                            } else {
                                DebugUtil.printWithTag(this.layout.logPrefix, "已经到最后一页");
                                this.layout.recordListView.footerView.hide();
                            }
                        }
                    } else if (result != 0){
                        
                        DebugUtil.printWithTag(this.layout.logPrefix, "获取记录列表失败");
                        // 解析失败，报告错误
                        ErrorReporter reporter = new ErrorReporter();
                        String error = this.layout.logPrefix + "记录列表数据解析失败,返回的Json数据：" + sResp;
                        reporter.reportError(error);
                        
                    }
                } catch (JSONException e) {
                    // 解析异常，报告错误
                    ErrorReporter reporter = new ErrorReporter();
                    String error = this.layout.logPrefix + "解析记录列表时发生异常:"
                            + e.toString() + "\n返回的Json数据:" + sResp;
                    reporter.reportError(error);
                    e.printStackTrace();
                }
                this.layout.finishLoad();
            }
            this.layout.finishLoad();
        }
    }

    @Override
    public final void onFailure(int errorCode, Throwable error, int requestType, Message msg) {
        this.layout.markResponded();
        // 中断超时线程
        if (this.layout.timeoutThread != null) {
            // The thread is interrupted only when one exists. The failure tip below is chosen from
            // msg.what, not from errorCode.
            this.layout.timeoutThread.interrupt();
        }
        
        // -5 means the server is unstable, -6 a failed request and -4 a timeout. Any other code only
        // ends loading.
        if (msg != null) {
            if (msg.what == -5) {
                this.layout.onResponseFailed();
            }else if (msg.what == -6) {
                this.layout.onRequestFailed();
            }else if(msg.what == -4) {
                this.layout.onLoadFailed();
            }
        }
        
        // finishLoad runs on every failure, including a null msg or a code not listed above.
        this.layout.finishLoad();
    }
    
}
