/*
 * Callback for avatar loads started by UserAdapter. It places a drawable only if the ImageView
 * still carries the requested position as its tag and passes the user_no_img check. A null
 * drawable resets the view to the default avatar. Bitmap callbacks are ignored.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

final class UserImageLoadListener implements SyncImageLoader.ImageLoadListener {
    final UserAdapter adapter;

    UserImageLoadListener(UserAdapter userAdapter) {
        adapter = userAdapter;
    }

    @Override
    public void onDrawableLoaded(ImageView imageView, Integer id,
            Drawable drawable) {
        if (drawable == null) {
            DebugUtil.logErrorWithTag("xy-UserAdapter:","在imageLoadListener中，drawable为空");
            if (imageView != null) {
                imageView.setImageResource(R.drawable.user_no_img);
            }
        } else if (imageView == null
                || imageView.getTag() == null
                || imageView.getTag().toString().equals(id.toString()) == false) {
            // The tag is the position set in getView, and a mismatch means the row was recycled
            // for another position, so the drawable is dropped.
            DebugUtil.printWithTag("xy-UserAdapter:","checkTag失败");
        } else {
            // The drawable is applied only when PhotoUtils.hasDrawableResource reports user_no_img
            // for this view.
            if (PhotoUtils.hasDrawableResource(this.adapter.context, imageView, R.drawable.user_no_img)) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onBitmapLoaded(ImageView imageView, Integer id, Bitmap bitmap) {
    }
}
