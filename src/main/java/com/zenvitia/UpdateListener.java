/*
 * Receives the result of an update check. Status 0 stores the response and shows a
 * SoftwareUpdateDialog marked as required, filled with the response's log, sizes and version. That
 * dialog's buttons are wired through UpdateDialogClickListener. Statuses 1 to 4 each map to a
 * toast text, and any other status does nothing.
 */
package com.zenvitia;

import android.util.Log;
import android.widget.Toast;

import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.SoftwareUpdateDialog;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateListener implements UmengUpdateListener {
    final ThreesAndFours activity;

    UpdateListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse response) {

        switch (updateStatus) {
            case 1: // has no update
                Toast.makeText(activity, "该版本为最新", Toast.LENGTH_SHORT);

                break;
            case 0: // has update
                // Stored on the activity before the dialog is built from the same response.
                activity.updateResponse = response;
                if (ThreesAndFours.debugLog)
                    Log.e(activity.logTagYzl, "size" + response.size);
                activity.updateDialog = new SoftwareUpdateDialog(activity, response.updateLog, StringResources.newVersionHint,
                        response.size, response.target_size, response.version);
                // Called for every new dialog, so each offered update is presented as required.
                activity.updateDialog.setUpdateRequired();
                activity.updateDialog.setUpdateListener(new UpdateDialogClickListener(this));
                activity.updateDialog.show();
                break;

            case 2: // none wifi
                Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
                break;
            case 3: // time out
                Toast.makeText(activity, "超时", Toast.LENGTH_SHORT);
                break;
            case 4:
                Toast.makeText(activity, "正在下载更新...", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
