/*
 * Supplies drawables to Html for the images it meets while parsing markup for AlterRecordActivity.
 * A source that StringUtils.isInteger accepts becomes a resource id through extractFirstNumber;
 * any other source uses the id from emoticonResource(1). Either way the drawable's bounds are set
 * to its intrinsic size so the text can lay it out.
 */
package com.zenvitia.deal;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class AlterRecordImageGetter implements Html.ImageGetter {
	final AlterRecordActivity activity;

	AlterRecordImageGetter(AlterRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final Drawable getDrawable(String source) {
		Drawable drawable = null;
		int picId = 0;
		if (StringUtils.isInteger(source)) {

			picId = StringUtils.extractFirstNumber(source);
			drawable = activity.getResources()
					.getDrawable(picId);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		} else {
			picId = StringUtils
					.emoticonResource(1);

			drawable = activity.getResources()
					.getDrawable(picId);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}

	}
}
