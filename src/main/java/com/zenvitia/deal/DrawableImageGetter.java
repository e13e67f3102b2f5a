/*
 * Resolves image sources in Html text to app drawables, using the first number in the source
 * string as a resource id.
 */
package com.zenvitia.deal;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class DrawableImageGetter implements Html.ImageGetter {

	final FootprintDataShow host;
	DrawableImageGetter(FootprintDataShow footprintDataShow) {
		this.host=footprintDataShow;
	}
	@Override
	public Drawable getDrawable(String str) {
		int sourceId = StringUtils.extractFirstNumber(str);

		Drawable imgDrawable = host.getResources().getDrawable(sourceId);
		// Bounds use half the intrinsic size with integer division, so a 65x48 drawable is drawn
		// at 32x24.
		imgDrawable.setBounds(0, 0,
				imgDrawable.getIntrinsicWidth() / 2,
				imgDrawable.getIntrinsicHeight() / 2);
		return imgDrawable;
	}

};
