/*
 * Sends each finished text change to the owning AlterRecordActivity so it can update its counter.
 * The before-change and during-change callbacks do nothing, so only the final content of each edit
 * is counted.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

final class AlterRecordTextWatcher implements TextWatcher {
	final AlterRecordActivity activity;

	AlterRecordTextWatcher(final AlterRecordActivity ui) {
		super();
		activity = ui;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.updateCounter();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
