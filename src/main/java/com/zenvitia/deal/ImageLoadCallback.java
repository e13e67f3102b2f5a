/*
 * Receives images from SyncImageLoader for list item views and sets each one only on a view whose
 * tag still matches the number the load started with, so a reused view does not show another row's
 * picture. Only the Drawable callback changes views; the Bitmap callback just logs an error line.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.calridor.common.PhotoUtils;
import com.zenvitia.R;

final class ImageLoadCallback implements SyncImageLoader.ImageLoadListener {
    final FootprintLineDetailActivity activity;

    ImageLoadCallback(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    @Override
    public final void onDrawableLoaded(ImageView imageView, Integer num, Drawable drawable) {
        DebugUtil.printWithTag("xy-FootprintLineDetailActivity  ", "执行到:onImageLoad");
        // A null drawable shows the failure image, unless the tag number is 0 or the view's tag
        // no longer equals it.
        if (drawable == null) {
            if (num.intValue() != 0 && imageView.getTag() != null && imageView.getTag().toString().equals(num.toString())) {
                imageView.setImageDrawable(PhotoUtils.loadRawResourceDrawable(this.activity, R.drawable.load_image_failed_small));
            }
        } else if (PhotoUtils.hasDrawableResource(this.activity.getApplicationContext(), imageView, R.drawable.journey_item_loading)) {
            // Example: a view tagged "12" that receives num 12 gets the drawable, but if the view
            // was reused and retagged "15", the strings differ and nothing is set.
            if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(num.toString())) {
                DebugUtil.printWithTag("xy-FootprintLineDetailActivity  ", "给控件" + num + "设置图片");
                imageView.setImageDrawable(drawable);
            } else {
                DebugUtil.printWithTag("xy-FootprintLineDetailActivity  ", "onImageLoad判断失败");
            }
        } else {
            DebugUtil.printWithTag("xy-FootprintLineDetailActivity  ", "当前显示的不等于加载中");
        }
    }

    @Override
    public final void onBitmapLoaded(ImageView imageView, Integer num, Bitmap bitmap) {
        DebugUtil.logErrorWithTag("xy-FootprintLineDetailActivity  ", "执行Bitmap版本的onImageLoad");
    }
}
