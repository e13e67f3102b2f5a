/*
 * Sets a loaded drawable on a list row's ImageView, with no animation, only when the drawable is
 * non-null and the view's tag, compared as text, still equals the requested position; bitmap
 * results are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class ImageLoadCallback implements SyncImageLoader.ImageLoadListener {

    ImageLoadCallback(RecordAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onDrawableLoaded(ImageView imageView, Integer position, Drawable drawable) {
        if (imageView != null && imageView.getTag() != null && imageView.getTag().toString().equals(position.toString()) && drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void onBitmapLoaded(ImageView imageView, Integer position, Bitmap bitmap) {
    }

    final RecordAdapter owner;
}
