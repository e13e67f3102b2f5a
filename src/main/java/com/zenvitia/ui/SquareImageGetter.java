/*
 * Turns img sources from the row titles' HTML into drawables drawn at half their intrinsic size. A
 * source that StringUtils.isInteger accepts becomes a resource id via extractFirstNumber; any
 * other source gets StringUtils.emoticonResource(1).
 */
package com.zenvitia.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class SquareImageGetter implements Html.ImageGetter {

	final SquareAdapter owner;


	SquareImageGetter(SquareAdapter owner) {
		this.owner = owner;
	}

	public final Drawable getDrawable(String source) {
		Drawable drawable = null;
		if(StringUtils.isInteger(source)){
			int drawableId = StringUtils.extractFirstNumber(source);
			drawable = owner.context.getResources().getDrawable(drawableId);
			// Example: a 48x48 drawable gets bounds 0,0,24,24. Integer division rounds odd sizes
			// down, so 25 becomes 12.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
		}else{
			drawable = owner.context.getResources().getDrawable(StringUtils.emoticonResource(1));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
		}
		return drawable;
	}
}
