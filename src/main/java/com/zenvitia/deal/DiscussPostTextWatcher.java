/*
 * Watches the comment input of DiscussPostActivity. After each change it rechecks the whole text
 * for characters that StringUtils flags and stores the result in isSending. It then updates the
 * character count and logs the last emoticon.
 */
package com.zenvitia.deal;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.calridor.common.StringUtils;
import com.zenvitia.ThreesAndFours;

final class DiscussPostTextWatcher implements TextWatcher {
	final DiscussPostActivity activity;

	DiscussPostTextWatcher(DiscussPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// The full field is checked, not just the edited range, so deleting the last flagged
		// character sets isSending back to false.
		if(StringUtils.containsIllegalChars(activity.contentInput.getText().toString()))
		{
			if(ThreesAndFours.debugLog)
				Log.e("dev3-DiscussPostActivity：", "包含有emoji字符");
			activity.isSending=true;
		}
		else
		{
			if(ThreesAndFours.debugLog)
				Log.e("dev3-DiscussPostActivity：", "不包含emoji字符");
			activity.isSending=false;
		}
		// The count updates on every change, whichever branch ran.
		activity.updateTextCount();
		// logLastEmoticon reads the text again after the count has been updated.
		DiscussPostActivity.logLastEmoticon(activity, activity.contentInput.getText().toString());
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
