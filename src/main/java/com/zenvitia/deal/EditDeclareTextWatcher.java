/*
 * Keeps EditDeclareActivity's character count current by calling updateTextCount after every text
 * change; the before and during callbacks do nothing.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

final class EditDeclareTextWatcher implements TextWatcher {

	final EditDeclareActivity activity;

	EditDeclareTextWatcher(EditDeclareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		activity.updateTextCount();
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
							int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
						int count) {
	}

}
