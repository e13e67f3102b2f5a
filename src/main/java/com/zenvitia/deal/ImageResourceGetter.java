/*
 * Resolves an image source string from Html rendering into a drawable resource, taking the first
 * number found in the string as the resource id.
 */
package com.zenvitia.deal;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class ImageResourceGetter implements Html.ImageGetter {
    final FootprintLineDetailActivity activity;

    ImageResourceGetter(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    public final Drawable getDrawable(String str) {
        int extractFirstNumber = StringUtils.extractFirstNumber(str);
        Drawable drawable = this.activity.getResources().getDrawable(extractFirstNumber);
        // Both sides are halved by integer division; for example, a 48×40 drawable is drawn at
        // 24×20.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        return drawable;
    }
}
