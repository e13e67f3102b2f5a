/*
 * Receives image-loader callbacks for the record-editing screen and sets a loaded drawable as an
 * ImageView's background, but only when the view's tag still matches the number the load was
 * started for.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.SyncImageLoader;

final class AlterRecordImageCallback implements SyncImageLoader.ImageLoadListener {

    final AlterRecordActivity activity;

    AlterRecordImageCallback(AlterRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawableLoaded(ImageView view, Integer number,
            Drawable drawable) {
        if (view == null) {
        } else if (view.getTag() != null) {
            // Both values are compared as strings, so a tag of Integer 5 or String "5" matches
            // number 5. A null view or an untagged view is ignored.
            if (view.getTag().toString().equals(number.toString())) {
                view.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void onBitmapLoaded(ImageView view, Integer picId, Bitmap bitmap) {
    }

}
