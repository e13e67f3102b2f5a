package com.zenvitia;

import java.util.TimerTask;

/**
 * 检查广场、景点和线路广告是否可以显示，可以则通知主线程显示
 */
final class AdPendingCheckTask extends TimerTask {

    final ThreesAndFours threesAndFours;

    AdPendingCheckTask(ThreesAndFours threesAndFours) {
        super();
        this.threesAndFours = threesAndFours;
    }

    /**
     * This sends the same message numbers as AdRefreshTask but changes no ad state, so it repeats
     * on every run while a group stays ready.
     */
    @Override
    public final void run() {
        if (threesAndFours.topAds.isReadyToShow()) {
            threesAndFours.mainHandler.sendEmptyMessage(246);
        }
        if(threesAndFours.centerAds.isReadyToShow()) {
            threesAndFours.mainHandler.sendEmptyMessage(247);
        }
        if(threesAndFours.lineAds.isReadyToShow()) {
            threesAndFours.mainHandler.sendEmptyMessage(249);
        }
    }

}
