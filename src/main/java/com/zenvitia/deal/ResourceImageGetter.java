/*
 * Supplies drawables for images in Html-parsed text by reading a resource id out of the image
 * source string.
 */
package com.zenvitia.deal;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.calridor.common.StringUtils;

final class ResourceImageGetter implements Html.ImageGetter {

    final FootprintRecordShowActivity activity;

    ResourceImageGetter(FootprintRecordShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Drawable getDrawable(String source) {
        int resId = StringUtils.extractFirstNumber(source);
        Drawable drawable = this.activity.getResources().getDrawable(resId);
        // Bounds are set to the drawable's intrinsic size, which the text layout needs in order to
        // size the image.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
