/*
 * Calls UserDataActivity.updateDeclareCount after each edit of the watched text, keeping the count
 * in step with the field; the other two callbacks do nothing.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本变化后刷新字数统计
 */
final class UserDataWatcher implements TextWatcher {
	final UserDataActivity activity;

	UserDataWatcher(UserDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		this.activity.updateDeclareCount();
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
