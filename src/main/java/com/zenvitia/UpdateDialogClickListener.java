/*
 * Update dialog button handler: confirm starts the download through the activity reached via
 * UpdateListener, and every click, confirm or not, dismisses updateDialog.
 */
package com.zenvitia;

import android.view.View;

import com.zenvitia.ui.SoftwareUpdateDialog;

final class UpdateDialogClickListener implements SoftwareUpdateDialog.UpdateClickListener {

    final UpdateListener listener;

    UpdateDialogClickListener(UpdateListener tarListener) {
        super();
        listener = tarListener;
    }

    @Override
    public final void onItemClick(View view) {
        if (view.getId() == R.id.tvDefine) {
            listener.activity.startUpdateDownload();
        }
        listener.activity.updateDialog.dismiss();
    }

}
