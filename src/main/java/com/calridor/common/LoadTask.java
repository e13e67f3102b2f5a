package com.calridor.common;

import android.widget.ImageView;

import com.calridor.bean.NetImage;

/**
 * May deliver the same image more than once. It delivers under id when loading is enabled, then
 * under altId if set, or again under id if id lies in the load range.
 */
final class LoadTask implements Runnable {

    final SyncImageLoader thiz;
    final NetImage g_url;
    final ImageView view;
    final Integer id;
    final SyncImageLoader.ImageLoadListener callback;
    final int altId;
    final int loadType;

    LoadTask(SyncImageLoader thiz, NetImage g_url, ImageView view, Integer id, SyncImageLoader.ImageLoadListener callback,
            int flag, int altId){
    	this.thiz = thiz;
        this.g_url = g_url;
        this.view = view;
        this.id = id;
        this.callback = callback;
        this.loadType = flag;
        this.altId = altId;
    }

    public void run(){
        // allowLoad is checked again after waking.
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
        if (SyncImageLoader.allowLoad && thiz.loadEnabled) {
            SyncImageLoader.loadAndDeliver(thiz, g_url, view, id, callback, loadType);
        }
        if (altId != 0) {
            if (SyncImageLoader.allowLoad) {
                SyncImageLoader.loadAndDeliver(thiz, g_url, view, altId, callback, loadType);
            }
        } else if (id < 10000) {
            if (SyncImageLoader.allowLoad && id <= thiz.stopLimit && id >= thiz.startLimit)
                SyncImageLoader.loadAndDeliver(thiz, g_url, view, id, callback, loadType);
        } else {
            DebugUtil.logError("mAllowLaod的值是：" + SyncImageLoader.allowLoad
                    + " mStopLoadLimt的值是" + StringUtils.idRangeEnd(thiz.stopLimit)
                    + " mStartLoadLimt " + StringUtils.baseId(thiz.startLimit) + " mt:"
                    + id);
            if (SyncImageLoader.allowLoad && id <= StringUtils.idRangeEnd(thiz.stopLimit)
                    && id >= StringUtils.baseId(thiz.startLimit))
                SyncImageLoader.loadAndDeliver(thiz, g_url, view, id, callback, loadType);
        }
    }
}
