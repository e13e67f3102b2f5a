/*
 * Text watcher that removes every character except ASCII letters, digits, underscore and CJK
 * ideographs from the watched EditText as the user types. It filters the widget's whole text, not
 * just the changed span.
 */
package com.calridor.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlphanumericTextWatcher implements TextWatcher {

	// Widget on screen to be watched and filtered
	private EditText editText;

	public AlphanumericTextWatcher(EditText editText) {
		this.editText = editText;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void onTextChanged(CharSequence charSequence, int start, int before,
			int count) {
		String str = editText.getText().toString();
		String input = str.toString();
		String regex = "[^0-9a-zA-Z_\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regex); // Keep only letters, digits, underscore and CJK characters
		Matcher mat = pat.matcher(input);
		input = mat.replaceAll("").trim();

		// Writing back only on a change stops the loop, because setText fires this watcher again
		// and the second pass finds nothing to strip. The cursor is then put at the end.
		if (!str.equals(input)) {
			editText.setText(input);
			editText.setSelection(input.length());
		}
	}

	public void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {
	}
}
