/*
 * Posted by SyncImageLoader.loadAndDeliver after a native memory cache hit, so onBitmapLoaded runs
 * on the mainHandler thread and not on the pool thread; a failed decode arrives as a null bitmap.
 */
package com.calridor.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDeliveryTask implements Runnable {

    final SyncImageLoader loader;
    final ImageView view;
    final Integer id;
    final Bitmap bitmap;
    final SyncImageLoader.ImageLoadListener callback;

    BitmapDeliveryTask(SyncImageLoader loader, SyncImageLoader.ImageLoadListener callback, ImageView view, Integer id,
            Bitmap bitmap){
        this.loader = loader;
        this.callback = callback;
        this.view = view;
        this.id = id;
        this.bitmap = bitmap;
    }

    public void run(){
        callback.onBitmapLoaded(view, id, bitmap);
    }
}
