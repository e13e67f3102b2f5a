package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Calls updateTextCount after every edit of the text. The other two callbacks do nothing.
 */
final class RecordAddTextWatcher implements TextWatcher {
	final FootprintRecordAddActivity activity;

	RecordAddTextWatcher(FootprintRecordAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {

		FootprintRecordAddActivity.updateTextCount(this.activity);
	}

	@Override
	public final void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text,
			int start, int before, int count) {
	}
}
