/*
 * Click listener for the forwarding screen that calls toggleTencentShare when the clicked view has
 * id ivTencentShare. Clicks from any other view are ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class RetransmissionTencentClick implements View.OnClickListener{
	final RecordRetransmissionActivity activity;

	RetransmissionTencentClick(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTencentShare) {
            this.activity.toggleTencentShare();
        }
    }
}
