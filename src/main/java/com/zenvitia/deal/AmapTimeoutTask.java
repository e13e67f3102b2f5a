/*
 * Timer task run when locating takes too long. It closes the activity's progress dialog, shows the
 * locationInfoUnavailable toast and then cancels the activity's location timers.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.StringResources;
import com.calridor.config.ToastController;

import java.util.TimerTask;

final class AmapTimeoutTask extends TimerTask {

    final RecordAmapActivity activity;

    AmapTimeoutTask(RecordAmapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.dismissProgress();
        ToastController.showToast(this.activity,
                StringResources.locationInfoUnavailable,
                3);
        this.activity.cancelLocationTimers();
    }
}
