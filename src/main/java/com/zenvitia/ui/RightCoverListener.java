/*
 * Receives cover-image results for the right column of ScenicAdapter, that is, the second scenic
 * of each row. It applies a result only while the target view still belongs to the row that asked
 * for it.
 */
package com.zenvitia.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calridor.common.DebugUtil;
import com.calridor.common.SyncImageLoader;
import com.zenvitia.R;

/**
 * 右侧景点头像下载监听器
 *
 */
final class RightCoverListener implements SyncImageLoader.ImageLoadListener {
    ScenicAdapter adapter;
    
    RightCoverListener(ScenicAdapter adapter) {
        this.adapter = adapter;
    }
    
    /**
     * A null drawable shows the failure image, and a loaded drawable is applied, only if the
     * view's tag still equals the requested row position.
     */
    @Override
    public final void onDrawableLoaded(ImageView imageView, Integer position, Drawable d) {
        // A view whose tag no longer matches the requested row has been reused for another row.
        // Such a result is dropped, whether it succeeded or failed, so a stale image never
        // overwrites the new row's cover.
        if(d == null && imageView != null && imageView.getTag() != null
                && imageView.getTag().toString().equals(position.toString())) {
            DebugUtil.logErrorWithTag("xy-ScenicAdapter:", "在imageLoadListener2中,drawable为空");
            
            imageView.setImageResource(R.drawable.load_image_failed_small);
        }
        else if (imageView != null && imageView.getTag() != null
                && imageView.getTag().toString().equals(position.toString())) {
            imageView.setImageDrawable(d);
        }
    }
    
    /**
     * Bitmap results are not used; only onDrawableLoaded updates the view.
     */
    @Override
    public final void onBitmapLoaded(ImageView imageView, Integer position, Bitmap bitmap) {
    }
}
