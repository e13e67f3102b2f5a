/*
 * Closes the activity's sdCardDialog when the confirm button (tvDefine) of dialog 28 is clicked;
 * other dialogs and buttons are ignored.
 */
package com.zenvitia;

import android.view.View;

import com.zenvitia.ui.OkDialog;

final class DefineDismissListener implements OkDialog.OkClickListener {

    final ThreesAndFours activity;

    DefineDismissListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onDialogClick(int dialogId, View clickedView) {
        if (dialogId == 28 && clickedView.getId() == R.id.tvDefine) {
            activity.sdCardDialog.dismiss();
        }
    }
}
