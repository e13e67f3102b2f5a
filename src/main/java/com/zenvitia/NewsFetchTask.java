/*
 * Each timer run asks for the friend-trend count, sending a TrendCountRequest only when
 * needRefresh is set, a user with id and passcode exists and trendCountTask holds no pending
 * request. needRefresh is the same flag AdRefreshTask reads and clears, so whichever task sends
 * first holds the other off until a reply handler calls markNeedRefresh.
 */
package com.zenvitia;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.AppConfig;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.request.TrendCountRequest;

import java.util.TimerTask;

/**
 * 用于定时获取好友动态
 */
final class NewsFetchTask extends TimerTask {

    final ThreesAndFours threesAndFours;

    NewsFetchTask(ThreesAndFours threesAndFours) {
        super();
        this.threesAndFours = threesAndFours;
    }

    @Override
    public final void run() {

        if (threesAndFours.needRefresh && AppConfig.userInfo != null
                && AppConfig.userInfo.hasIdAndPasscode()) {
            RequestParams params = new RequestParams();

            // newdate is the user's trend time, also logged for tracing; type is fixed to 1.
            params.put("newdate", AppConfig.userInfo.getTrendTime());
            DebugUtil.printWithTag(ThreesAndFours.logTag,
                    "newdate = " + AppConfig.userInfo.getTrendTime());
            params.put("type", "1");

            try {
                // trendCountTask is cleared when the 159 reply arrives. While it is still set, nothing
                // is sent and needRefresh stays true for the next run.
                if (threesAndFours.trendCountTask == null) {
                    threesAndFours.trendCountTask = new TrendCountRequest(
                            params, ApiUrls.baseUrl);
                    threesAndFours.trendCountTask.listener = threesAndFours.requestCallback;

                    threesAndFours.trendCountTask.send();

                    // 成功发出了信息再上锁
                    threesAndFours.needRefresh = false;
                }
            } catch (NullPointerException exception) {
                // A failure while building or sending is only printed; needRefresh is cleared only
                // after send returns, so it stays true here.
                exception.printStackTrace();
            }
        }
    }
}
