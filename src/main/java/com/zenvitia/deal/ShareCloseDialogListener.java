/*
 * Dialog button listener that only dismisses the dialog it was clicked in. The stored share
 * activity is never used.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class ShareCloseDialogListener implements DialogInterface.OnClickListener {

	final RecordShareActivity activity;

	ShareCloseDialogListener(RecordShareActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
