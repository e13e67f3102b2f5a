package com.calridor.deal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

/**
 * Html.ImageGetter for emoticon img tags, shared by the pages that show record, comment and
 * message text. A numeric source is used as a drawable resource id; anything else falls back to
 * emoticonResource(1). Drawn at half the intrinsic size.
 */
public final class HtmlImageGetter implements Html.ImageGetter {
	final Context context;

	public HtmlImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public final Drawable getDrawable(String source) {
		int picId = StringUtils.isInteger(source) ? StringUtils.extractFirstNumber(source)
				: StringUtils.emoticonResource(1);
		Drawable drawable = context.getResources().getDrawable(picId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		return drawable;
	}
}
