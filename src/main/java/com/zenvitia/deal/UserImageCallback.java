/*
 * Applies a drawable loaded by SyncImageLoader to a user image view in AtMeMessageActivity. Only
 * the drawable path updates the view.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvitia.R;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;

final class UserImageCallback implements SyncImageLoader.ImageLoadListener {
    final AtMeMessageActivity activity;

    UserImageCallback(AtMeMessageActivity atMeMessageActivity) {
        this.activity = atMeMessageActivity;
    }

    /**
     * Bitmap results are ignored; no view changes through this callback.
     */
    @Override
    public final void onBitmapLoaded(ImageView iv, Integer positonInListView, Bitmap bitmap) {
    }

    // Only applies the image if the view still shows the same list position.
    @Override
    public final void onDrawableLoaded(ImageView iv, Integer positonInListView, Drawable drawable) {
        // For example, a load started for position 3 with tag "3" is applied, but if the row was
        // recycled and retagged "7" the drawable is dropped. The PhotoUtils.hasDrawableResource
        // check against R.drawable.user_no_img must also pass.
        if (iv != null && iv.getTag() != null && iv.getTag().toString().equals(positonInListView.toString()) && PhotoUtils.hasDrawableResource(this.activity.getApplicationContext(), iv, R.drawable.user_no_img)) {
            iv.setImageDrawable(drawable);
        }
    }
}
