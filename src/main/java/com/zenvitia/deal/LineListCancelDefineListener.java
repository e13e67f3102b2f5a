/*
 * Handles the buttons of the track list's delete dialog. Cancel dismisses deleteDialog, define
 * calls confirmDelete, and any click whose dialog code is not 61 is ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

final class LineListCancelDefineListener implements OkCancelClickListener {
    final FootprintLineListActivity activity;

    LineListCancelDefineListener(FootprintLineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogClick(int code, View view) {
        // Code 61 is the only code handled, and clicks on views other than the two buttons fall
        // through the switch with no effect.
        if (code != 61) {
        	return;
        }
        switch (view.getId()) {
            case R.id.tvCancel:
                if (ThreesAndFours.debugLog) {
                    System.out.println(this.activity.logTag + "点击取消");
                }
                this.activity.deleteDialog.dismiss();
                break;
            case R.id.tvDefine:
                if (ThreesAndFours.debugLog) {
                    System.out.println(this.activity.logTag + "点击确定");
                }
                this.activity.confirmDelete();
                break;
        }
    }
}
