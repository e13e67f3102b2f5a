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
     * Each run is one rotation tick. A group whose current ad has run its time moves to the next
     * ad and is shown again with the same message numbers as AdRefreshTask.
     */
    @Override
    public final void run() {
        if (threesAndFours.squareAds.advanceRotation()) {
            threesAndFours.mainHandler.sendEmptyMessage(246);
        }
        if(threesAndFours.scenicAds.advanceRotation()) {
            threesAndFours.mainHandler.sendEmptyMessage(247);
        }
        if(threesAndFours.routeAds.advanceRotation()) {
            threesAndFours.mainHandler.sendEmptyMessage(249);
        }
    }

}
