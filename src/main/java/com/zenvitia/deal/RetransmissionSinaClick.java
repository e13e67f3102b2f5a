/*
 * Click listener for the forwarding screen that calls toggleSinaShare when the clicked view has id
 * ivSinaShare. Clicks from any other view are ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class RetransmissionSinaClick implements View.OnClickListener {
	
	final RecordRetransmissionActivity activity;

	RetransmissionSinaClick(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivSinaShare) {
            this.activity.toggleSinaShare();
        }
    }
}
