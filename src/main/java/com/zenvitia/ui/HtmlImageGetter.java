/*
 * Resolves HTML img sources to drawable resources. The first number in the source is used as the
 * resource id, and the drawable is drawn at half its intrinsic size.
 */
package com.zenvitia.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

// HTML源使用Img标签表示表情符
final class HtmlImageGetter implements Html.ImageGetter {

	final MessageCenterOneLinearLayout layout;

	HtmlImageGetter(MessageCenterOneLinearLayout o) {
		layout = o;
	}

	@Override
	public final Drawable getDrawable(String source) {
		int id = StringUtils.extractFirstNumber(source);
		Drawable drawable = layout.getResources()
				.getDrawable(id);
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth() / 2,
				drawable.getIntrinsicHeight() / 2);
		return drawable;
	}
}
