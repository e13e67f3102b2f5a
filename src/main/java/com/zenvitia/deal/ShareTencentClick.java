/*
 * Click listener for the share screen that calls toggleTencentShare only when the clicked view has
 * id ivTencentShare.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;

final class ShareTencentClick implements View.OnClickListener {

	final RecordShareActivity activity;

	ShareTencentClick(RecordShareActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivTencentShare) {
            this.activity.toggleTencentShare();
        }
    }
}
