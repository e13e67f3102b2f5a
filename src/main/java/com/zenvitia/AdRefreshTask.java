/*
 * Each timer run drives the site-message poll and the ad display cycle from state held on the
 * shared ThreesAndFours. It reopens needRefresh after two minutes with no reply. It then sends a
 * site-message request when needRefresh is set, a user with id and passcode exists and no request
 * is pending. Last it counts retryCount toward an ad and cover reload and ticks the square, scenic
 * and route counters, posting 246, 247 or 249 to mainHandler when a group's counter reaches its
 * reopen time while not shown, or when the group is flagged refreshed.
 */
package com.zenvitia;

import com.loopj.android.http.RequestParams;
import com.calridor.common.DebugUtil;
import com.calridor.common.AppConfig;
import com.zenvitia.constants.ApiUrls;
import com.zenvitia.request.GetNewRequest;

import java.util.TimerTask;

/**
 * 定时获取站内消息，并按计时刷新广场、景点和线路广告.
 * 
 * @see ThreesAndFours
 */
final class AdRefreshTask extends TimerTask {

    final ThreesAndFours threesAndFours;

    AdRefreshTask(ThreesAndFours threesAndFours) {
        super();
        this.threesAndFours = threesAndFours;
    }

    @Override
    public final void run() {
        // Read once so the timeout test and the stored lastRefreshTime use the same instant.
        long now = System.currentTimeMillis();

        // 超过2分钟未返回 ，强行启动
        if (!threesAndFours.needRefresh
                && now - threesAndFours.lastRefreshTime >= 120000) {
            DebugUtil.printWithTag(threesAndFours.logTagMain,
                    "超过2分钟还没返回，直接开启下一次获取新消息");
            // Example: lastRefreshTime 500000 and now 620000 differ by 120000 ms, so needRefresh
            // reopens and the poll is tried below; lastRefreshTime only changes when a request is
            // actually sent.
            threesAndFours.needRefresh = true;
        }
        if (threesAndFours.needRefresh && AppConfig.userInfo != null
                && AppConfig.userInfo.hasIdAndPasscode()) {
            // 获取站内消息
            RequestParams params = new RequestParams();
            params.put("newdate", AppConfig.userInfo.getTrendTime());
            params.put("client", "2");
            params.put("tiptype", "2,19,23");
            try {
                // A request goes out only while siteMessageTask is null. If it is still set, nothing is
                // sent and needRefresh stays true, so the next run tries again.
                if (threesAndFours.siteMessageTask == null) {
                    // The reply goes to requestCallback; siteMessageTask stays set, blocking
                    // further sends, until a reply or failure handler clears it.
                    threesAndFours.siteMessageTask = new GetNewRequest(params,
                            ApiUrls.baseUrl);
                    threesAndFours.siteMessageTask.listener = threesAndFours.requestCallback;
                    threesAndFours.siteMessageTask.send();
                    // 成功发出了信息再上锁
                    threesAndFours.needRefresh = false;
                    // 记录最后一次获取消息时间
                    threesAndFours.lastRefreshTime = now;
                }
                // Logged on every attempt, including runs where a pending request meant nothing
                // was sent.
                DebugUtil.printWithTag(threesAndFours.logTagMain, "获取站内消息");
            } catch (NullPointerException exception) {
                // An exception here is only printed and the ad steps below still run; needRefresh
                // is cleared only after send returns.
                exception.printStackTrace();
            }
        }

        // Counts every run, logged in or not; whenever it is 10 or more after this increment, the
        // run reloads ads and the cover.
        threesAndFours.retryCount ++;
        if (threesAndFours.retryCount >= 10) {
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "时间到，重新获取广告");
            ThreesAndFours.refreshAds(threesAndFours);
            ThreesAndFours.loadCover(threesAndFours);
        }

        // Counters move before the checks below, so a counter that reaches its reopen time on this
        // tick fires in this same run.
        threesAndFours.squareAds.incrementCounter();
        threesAndFours.scenicAds.incrementCounter();
        threesAndFours.routeAds.incrementCounter();

        // Only a group not marked shown is posted; its counter then restarts, so the next timed
        // post waits a full reopen period.
        if (threesAndFours.squareAds.getCounter() >= threesAndFours.squareAds.getReopenTime()
                && !threesAndFours.squareAds.getShown()) {
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "广场广告重启时间到，显示广告");
            threesAndFours.mainHandler.sendEmptyMessage(246);
            // 重新计时
            threesAndFours.squareAds.initCounter();
            // 重置显示状态
            threesAndFours.squareAds.setShown(false);
        }

        if (threesAndFours.scenicAds.getCounter() >= threesAndFours.scenicAds.getReopenTime()
                && !threesAndFours.scenicAds.getShown()) {
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "景点广告重启时间到，显示广告");
            threesAndFours.mainHandler.sendEmptyMessage(
                    247);
            // 重新计时
            threesAndFours.scenicAds.initCounter();
            // 重置显示状态
            threesAndFours.scenicAds.setShown(false);
        }

        if (threesAndFours.routeAds.getCounter() >= threesAndFours.routeAds.getReopenTime()
                && !threesAndFours.routeAds.getShown()) {
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "线路广告重启时间到，显示广告");
            threesAndFours.mainHandler.sendEmptyMessage(249);
            // 重新计时
            threesAndFours.routeAds.initCounter();
            // 重置显示状态
            threesAndFours.routeAds.setShown(false);
        }

        // 广场广告需要立刻刷新
        if (threesAndFours.squareAds.getRefreshed()) {
            // The refreshed flag posts at once regardless of the counter and leaves the counter
            // running, so one run can post the same message twice when both conditions hold.
            threesAndFours.squareAds.setRefreshed(false);
            // 同时将显示标志设为未显示
            threesAndFours.squareAds.setShown(false);
            threesAndFours.mainHandler.sendEmptyMessage(246);
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "需要立刻刷新广场广告");
        }

        if (threesAndFours.scenicAds.getRefreshed()) {
            threesAndFours.scenicAds.setRefreshed(false);
            // 同时将显示标志设为未显示
            threesAndFours.scenicAds.setShown(false);
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "需要立刻刷新景点广告");
            threesAndFours.mainHandler.sendEmptyMessage(247);
        }

        if (threesAndFours.routeAds.getRefreshed()) {
            DebugUtil.logErrorWithTag(threesAndFours.logTagSrz, "需要立刻刷新线路广告");
            threesAndFours.routeAds.setRefreshed(false);
            // 同时将显示标志设为未显示
            threesAndFours.routeAds.setShown(false);
            threesAndFours.mainHandler.sendEmptyMessage(249);
        }
    }
}
