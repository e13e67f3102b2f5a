/*
 * Dialog button listener that dismisses the dialog and finishes the forwarding screen without
 * calling saveDraft, so unsaved text is dropped.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class RetransmissionDismissExit implements DialogInterface.OnClickListener{
	final RecordRetransmissionActivity activity;

	RetransmissionDismissExit(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
	
}
