/*
 * Drives the friend search screen from the search box: after every edit it resets the search
 * state, then either restores the full lettered friend list with the side bar when the box is
 * empty, or runs a local search on the text and hides the side bar.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 搜索框文字变化监听
 */
final class MessFriendsTextWatcher implements TextWatcher {
	private final MessFriendsActivity activity;

	MessFriendsTextWatcher(
			MessFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

		activity.resetSearchState();
		activity.updateVisibleRange();

		activity.parentLayout
				.setVisibility(View.VISIBLE);
		activity.noSearchLayout
				.setVisibility(View.GONE);
		// 搜索框变空
		if (activity.searchEdit
				.getText().toString()
				.equals("")) {
			activity.letterMode = true;
			activity.sideBar
					.setVisibility(View.VISIBLE);
			activity.loadFriends();
		}
		else {
			// 搜索框不为空
			activity.letterMode = false;
			activity.searchLocal(activity
					.searchEdit.getText()
					.toString());
			activity.sideBar
					.setVisibility(View.GONE);

		}
		activity.noSearchLayout
				.setVisibility(View.GONE);

		// Saved only after the search has started; the hint then echoes it, so typing "ab" shows
		// "@ab".
		activity.searchKeyword = activity.searchEdit
				.getText().toString();

		activity.searchHint
				.setText("@"
						+ activity.searchKeyword);

	}

	@Override
	public void beforeTextChanged(
			CharSequence s, int start,
			int count, int after) {}

	@Override
	public void onTextChanged(
			CharSequence s, int start,
			int before, int count) {}
}
