/*
 * Handles the pause prompt, dialog id 1. Cancel records the current time as the pause time. Pause
 * stores setting "2" when exitMode is 1, starts the location service, cancels notifications and
 * sets the pause time to 0. Both buttons dismiss the static promptDialog.
 */
package com.zenvitia;

import android.view.View;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.ui.OkCancelDialog;

final class PauseDialogListener implements OkCancelDialog.OkCancelClickListener {

    final ThreesAndFours activity;

    PauseDialogListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onDialogClick(int dialogId, View clickedView) {
        if (dialogId == 1) {
            int btnId = clickedView.getId();
            if (btnId == R.id.tvCancel) // 取消
            {

                if (ThreesAndFours.debugLog)
                    System.out.println(ThreesAndFours.logTag + "点击取消");

                // Stores wall-clock milliseconds from System.currentTimeMillis.
                activity.setPauseTime(System.currentTimeMillis());
                ThreesAndFours.promptDialog.dismiss();

            } else if (btnId == R.id.tvDefine) // 暂停
            {
                if (ThreesAndFours.debugLog)
                    System.out.println(ThreesAndFours.logTag + "点击暂停");

                if (ThreesAndFours.exitMode == 1) {
                    FootprintUtils.ensureSetting(activity, "2");
                }
                activity.startLocationService(activity);
                activity.cancelNotifications();

                // A confirmed pause stores 0, while a cancel stores a real timestamp.
                activity.setPauseTime(0);
                ThreesAndFours.promptDialog.dismiss();

            }

        }

    }

}
