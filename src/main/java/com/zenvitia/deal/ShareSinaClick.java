/*
 * Click listener for the share screen that calls toggleSinaShare only when the clicked view has id
 * ivSinaShare.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class ShareSinaClick implements View.OnClickListener {

	final RecordShareActivity activity;

	ShareSinaClick(RecordShareActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivSinaShare) {
            this.activity.toggleSinaShare();
        }
    }
}
