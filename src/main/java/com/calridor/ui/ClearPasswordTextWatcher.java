/*
 * Shows the owning password view's clear button only while the field holds text, and rewrites the
 * field when that view has input sanitizing switched on.
 */
package com.calridor.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearPasswordTextWatcher implements TextWatcher {
	final ClearPasswordView view;

	ClearPasswordTextWatcher(ClearPasswordView view) {
		this.view = view;
	}

	@Override
	public final void beforeTextChanged(CharSequence cs, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence cs, int start, int before,
			int count) {
		view.setClearVisible(cs.length() > 0);
		if (view.sanitizeInput) {
			String orig = view.editText.getText().toString();
			String sani = ClearPasswordView.sanitize(orig.toString());
			// The rewrite happens only on a difference because setText below calls this watcher
			// again; afterwards the cursor is moved to the end.
			if (!orig.equals(sani)) {
				view.editText.setText(sani);
				view.editText.setSelection(sani.length());
			}
		}
	}

	@Override
	public final void afterTextChanged(Editable e) {
	}
}
