/*
 * On confirming exit, stores setting "2" when exitMode is 1, starts the location service, cancels
 * notifications, finishes ThreesAndFours and ends the process.
 */
package com.zenvitia;

import android.content.DialogInterface;

import com.zenvitia.constants.FootprintUtils;

final class ExitClickListener implements DialogInterface.OnClickListener {

    final ThreesAndFours activity;

    ExitClickListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (ThreesAndFours.exitMode == 1) {
            FootprintUtils.ensureSetting(activity, "2");
        }
        activity.startLocationService(activity);

        activity.cancelNotifications();
        activity.finish();
        // System.exit ends the whole process, so every cleanup step has to come before this line.
        System.exit(0);
    }
}
