/*
 * Runs on the LocationService timer every 90 seconds. It calls checkGpsTimeout to re-admit network
 * fixes after a long gap, logs, and broadcasts a time-notice intent with type 1.
 */
package com.zenvitia.service;

import android.content.Intent;

import com.calridor.common.DebugUtil;

import java.util.TimerTask;

final class LocationTimerTask extends TimerTask {

        final LocationService service;

        LocationTimerTask(LocationService locationService) {
            this.service = locationService;
        }

        @Override
        public final void run() {
            // 检查GPS等待时间
            this.service.checkGpsTimeout();
            DebugUtil.printWithTag(this.service.readLogTag, "setTimeChange");
            Intent time = new Intent();
            time.setAction("android.intent.action.FP_RECRIVER_FOOTPRINT_TIME_NOTICE");
            time.putExtra("type", 1);
            this.service.sendBroadcast(time);
        }
    }
