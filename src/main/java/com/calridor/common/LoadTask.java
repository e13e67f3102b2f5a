/*
 * Pool-thread job for one SyncImageLoader.loadImage request: it blocks while loading is globally
 * paused, calls SyncImageLoader.loadAndDeliver for its id when the loader is enabled, then makes
 * one more call chosen by the view's alternate id or by where the id falls against the loader's
 * limits.
 */
package com.calridor.common;

import android.widget.ImageView;

import com.calridor.bean.NetImage;

final class LoadTask implements Runnable {

    final SyncImageLoader loader;
    final NetImage image;
    final ImageView view;
    final Integer id;
    final SyncImageLoader.ImageLoadListener callback;
    final int altId;
    final int cacheType;

    LoadTask(SyncImageLoader loader, NetImage image, ImageView view, Integer id, SyncImageLoader.ImageLoadListener callback,
            int cacheType, int altId){
    	this.loader = loader;
        this.image = image;
        this.view = view;
        this.id = id;
        this.callback = callback;
        this.cacheType = cacheType;
        this.altId = altId;
    }

    public void run(){
        // allowLoad is static and shared by every loader; a task that starts while it is false
        // waits on the shared lock until wakeWaiters sets it true and notifies.
        if (!SyncImageLoader.allowLoad)
        {
            synchronized (SyncImageLoader.lock) {
                try {
                    SyncImageLoader.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (SyncImageLoader.allowLoad && loader.loadEnabled) {
            SyncImageLoader.loadAndDeliver(loader, image, view, id, callback, cacheType);
        }
        if (altId != 0) {
            if (SyncImageLoader.allowLoad) {
                SyncImageLoader.loadAndDeliver(loader, image, view, altId, callback, cacheType);
            }
        } else if (id < 10000) {
            if (SyncImageLoader.allowLoad && id <= loader.stopLimit && id >= loader.startLimit)
                SyncImageLoader.loadAndDeliver(loader, image, view, id, callback, cacheType);
        } else {
            // Larger ids are compared with bounds that StringUtils.idRangeEnd and baseId derive
            // from the limits.
            DebugUtil.logError("mAllowLaod的值是：" + SyncImageLoader.allowLoad
                    + " mStopLoadLimt的值是" + StringUtils.idRangeEnd(loader.stopLimit)
                    + " mStartLoadLimt " + StringUtils.baseId(loader.startLimit) + " mt:"
                    + id);
            if (SyncImageLoader.allowLoad && id <= StringUtils.idRangeEnd(loader.stopLimit)
                    && id >= StringUtils.baseId(loader.startLimit))
                SyncImageLoader.loadAndDeliver(loader, image, view, id, callback, cacheType);
        }
    }
}
