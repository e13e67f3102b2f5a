/*
 * Handles the two buttons of the track list's noticeDialog. Cancel only dismisses it, while define
 * first calls ThreesAndFours.requireLogin on the activity and then dismisses the dialog. Codes
 * other than 61 are ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

final class LineListDeleteDialogListener implements OkCancelClickListener {
    final FootprintLineListActivity activity;

    LineListDeleteDialogListener(FootprintLineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogClick(int code, View view) {
        if (code != 61) {
        	return;
        }
        switch (view.getId()) {
            case R.id.tvCancel:
                if (ThreesAndFours.debugLog) {
                    System.out.println(this.activity.logTag + "点击取消");
                }
                this.activity.noticeDialog.dismiss();
                break;
            case R.id.tvDefine:
                if (ThreesAndFours.debugLog) {
                    System.out.println(this.activity.logTag + "点击确定");
                }
                // requireLogin runs before dismiss, so the dialog stays shown until that call
                // returns.
                ThreesAndFours.requireLogin(this.activity);
                this.activity.noticeDialog.dismiss();
                break;
        }
    }
}
