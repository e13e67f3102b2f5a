/*
 * Timer task for a location attempt that took too long. It closes the progress dialog, shows the
 * locationInfoUnavailable toast and then calls stopTimers on the activity.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.StringResources;
import com.calridor.config.ToastController;

import java.util.TimerTask;

final class GmapTimeoutTask extends TimerTask {

    final RecordGmapActivity activity;

    GmapTimeoutTask(RecordGmapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgress();
        ToastController.showToast(this.activity,
                StringResources.locationInfoUnavailable,
                3);
        this.activity.stopTimers();
    }
}
