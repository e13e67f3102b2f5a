/*
 * Dialog button listener that saves the forwarding screen's draft and then finishes it. saveDraft
 * runs before finish, so the draft is written while the activity is still open.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class RetransmissionConfirmExit implements DialogInterface.OnClickListener{
	final RecordRetransmissionActivity activity;

	RetransmissionConfirmExit(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.saveDraft();
        this.activity.finish();
    }
}
