/*
 * Supplies drawables for img tags when Html renders discuss text. The first number in the source
 * string is used as a drawable resource id, and the image is shown at half its natural size.
 */
package com.zenvitia.deal;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class DiscussPostEmojiImageGetter implements Html.ImageGetter {

	final DiscussPostActivity activity;

	DiscussPostEmojiImageGetter(DiscussPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = null;
		int id = StringUtils.extractFirstNumber(source);
		drawable = activity.getResources().getDrawable(id);
		// A 64x48 drawable gets bounds of 32x24; integer division drops the half pixel of odd
		// sizes.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		return drawable;
	}

}
