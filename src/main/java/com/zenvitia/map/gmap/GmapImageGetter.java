package com.zenvitia.map.gmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

/**
 * Supplies the emoticon images of a marker's Html text: the img source carries a drawable resource
 * id as its first number.
 */
final class GmapImageGetter implements Html.ImageGetter {

	final Context context;

	GmapImageGetter(Context context) {
		this.context = context;
	}

	@Override
	public final Drawable getDrawable(String source) {
		int id = StringUtils.extractFirstNumber(source);
		Drawable drawable = context.getResources().getDrawable(id);
		// Html draws a drawable only within its bounds; emoticons are shown at half size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		return drawable;
	}
}
