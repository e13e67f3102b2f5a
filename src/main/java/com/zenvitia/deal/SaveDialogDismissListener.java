/*
 * Closes the recording notice dialog that FootprintSaveClickListener stored on the detail
 * activity, reaching it through that listener's adapter. Only code 28 from the define button does
 * so.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkDialog;

final class SaveDialogDismissListener implements OkDialog.OkClickListener {
    final FootprintSaveClickListener owner;

    SaveDialogDismissListener(FootprintSaveClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onDialogClick(int code, View view) {
        if (code != 28 || view.getId() != R.id.tvDefine) {
        	return;
        }
        this.owner.adapter.owner.recordingNoticeDialog.dismiss();
    }
}
