/*
 * Shows a drawable loaded for a list row with a fade-in, but only when the ImageView's tag still
 * matches the requested position; bitmap results are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class FadeInImageCallback implements SyncImageLoader.ImageLoadListener {

    FadeInImageCallback(RecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onDrawableLoaded(ImageView imageView, Integer position, Drawable drawable) {
        // The tag check drops results for a recycled row view that now shows another position; tag
        // and position are compared as text, so tag 5 matches position 5.
        if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(position.toString()) && drawable != null) {
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(1800L);
            // Fill-after keeps the view fully opaque once the 1800 ms fade ends.
            animation.setFillAfter(true);
            imageView.startAnimation(animation);
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onBitmapLoaded(ImageView imageView, Integer position, Bitmap bitmap) {
    }

    final RecordAdapter owner;
}
