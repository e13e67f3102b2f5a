/*
 * Text watcher for the forwarding screen that calls updateTextSize after every edit. The before
 * and during callbacks are empty, so only the finished text is acted on.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

final class RetransmissionTextWatcher implements TextWatcher{
	
	final RecordRetransmissionActivity activity;

	RetransmissionTextWatcher(RecordRetransmissionActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void afterTextChanged(Editable s) {
        this.activity.updateTextSize();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
}
