/*
 * Posted by SyncImageLoader on the path without a context, it delivers the decoded drawable to
 * onDrawableLoaded on the mainHandler thread; the drawable is null after a failed download or an
 * out-of-memory error.
 */
package com.calridor.common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

final class DrawableDeliveryTask implements Runnable {

    final SyncImageLoader loader;
    final ImageView view;
    final Integer id;
    final Drawable drawable;
    final SyncImageLoader.ImageLoadListener callback;

    DrawableDeliveryTask(SyncImageLoader loader, SyncImageLoader.ImageLoadListener callback, ImageView view, Integer id,
            Drawable drawable){
        this.loader = loader;
        this.callback = callback;
        this.view = view;
        this.id = id;
        this.drawable = drawable;
    }

    public void run(){
        callback.onDrawableLoaded(view, id, drawable);
    }
}
