/*
 * Dialog button listener that finishes the share screen without dismissing the dialog or saving
 * anything first.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class ShareFinishDialogListener implements DialogInterface.OnClickListener {

	final RecordShareActivity activity;

	ShareFinishDialogListener(RecordShareActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }

}
