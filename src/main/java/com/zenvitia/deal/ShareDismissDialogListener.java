/*
 * Dialog button listener that logs a close message and dismisses the share screen's optionDialog
 * field, rather than the dialog passed to onClick.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.util.Log;

final class ShareDismissDialogListener implements DialogInterface.OnClickListener {

    final RecordShareActivity activity;

    ShareDismissDialogListener(RecordShareActivity activity) {
        this.activity = activity;
    }
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.e("RecordAddActivity", "关闭");
        this.activity.optionDialog.dismiss();
    }

}
