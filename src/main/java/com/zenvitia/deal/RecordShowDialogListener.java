/*
 * Handles the delete dialog on the record show screen for one record, whose key is fixed at
 * construction. Only dialog code 60 is acted on. Cancel dismisses deleteDialog, and define deletes
 * through the static helper chosen by the activity's type before dismissing.
 */
package com.zenvitia.deal;

import android.view.View;

import com.calridor.common.DebugUtil;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

final class RecordShowDialogListener implements OkCancelClickListener {

    final FootprintRecordShowActivity activity;
    /**
     * The key handed to whichever delete helper runs.
     */
    final String recordKey;

    RecordShowDialogListener(FootprintRecordShowActivity activity, String recordKey) {
        this.activity = activity;
        this.recordKey = recordKey;
    }

    @Override
    public final void onDialogClick(int code, View view) {
        if (code != 60) {
        	return;
        }
        switch (view.getId()) {
        default:
            break;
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
            // Two separate chains pick the helper. Type 0 uses deleteDbRecord and type 1
            // removeLineRecord; then type 4 uses requestDeleteRecord, type 2 deleteLineRecord and
            // type 3 deleteFootRecord. Each type matches at most one branch, so exactly one helper
            // runs for types 0 to 4. No helper runs for any other type, but the dialog is still
            // dismissed.
            if (this.activity.type == 0) {
                DebugUtil.printWithTag(this.activity.logTag, "足迹记录列表==typeInt == 0");
                FootprintRecordShowActivity.deleteDbRecord(this.activity, this.recordKey);
            } else if (this.activity.type == 1) {
                DebugUtil.printWithTag(this.activity.logTag, "足迹记录列表==typeInt == 1");
                FootprintRecordShowActivity.removeLineRecord(this.activity, this.recordKey);
            }
            if (this.activity.type == 4) {
                DebugUtil.printWithTag(this.activity.logTag, "足迹记录列表==typeInt == 4");
                FootprintRecordShowActivity.requestDeleteRecord(this.activity, this.recordKey);
            } else if (this.activity.type == 2) {
                DebugUtil.printWithTag(this.activity.logTag, "足迹记录列表==typeInt == 2");
                FootprintRecordShowActivity.deleteLineRecord(this.activity, this.recordKey);
            } else if (this.activity.type == 3) {
                DebugUtil.printWithTag(this.activity.logTag, "足迹记录列表==typeInt == 3");
                FootprintRecordShowActivity.deleteFootRecord(this.activity, this.recordKey);
            }
            this.activity.deleteDialog.dismiss();
            break;
        }
    }
}
