/*
 * Handles the link dialog on the record add screen. Only dialog code 61 is acted on, and only for
 * the cancel and define buttons.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

final class RecordAddDialogListener implements OkCancelClickListener {

    final FootprintRecordAddActivity activity;

    RecordAddDialogListener(FootprintRecordAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogClick(int code, View view) {
        if (code != 61) {
        	return;
        }
        switch (view.getId()) {
            case R.id.tvCancel:
                // isNewRecordSave is set before the dialog is dismissed. On define, linkToNearestPoint
                // runs with the flag already set to true.
                this.activity.isNewRecordSave = false;
                this.activity.linkDialog.dismiss();
                break;
            case R.id.tvDefine:
                // Cancel leaves isNewRecordSave false and only closes the dialog. Define sets it
                // to true, calls the static linkToNearestPoint on the activity and then closes the
                // dialog.
                this.activity.isNewRecordSave = true;
                FootprintRecordAddActivity.linkToNearestPoint(this.activity);
                this.activity.linkDialog.dismiss();
                break;
        }
    }
}
