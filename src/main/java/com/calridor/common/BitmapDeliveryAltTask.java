/*
 * Carries a decoded bitmap from a SyncImageLoader pool thread to the thread of the loader's
 * mainHandler, where run hands the view, id and bitmap to the listener; the bitmap may be null.
 */
package com.calridor.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDeliveryAltTask implements Runnable {

    final SyncImageLoader loader;
    final ImageView view;
    final Integer id;
    final Bitmap bitmap;
    final SyncImageLoader.ImageLoadListener callback;

    BitmapDeliveryAltTask(SyncImageLoader loader, SyncImageLoader.ImageLoadListener callback, ImageView view, Integer id,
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
