/*
 * Gives feedback for ShareSDK shares only when they fail, showing a retry toast on the activity's
 * application context; the platform, code and throwable are not read.
 */
package com.zenvitia.deal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import java.util.HashMap;

final class ShareErrorListener implements PlatformActionListener {
    final FootprintLineDetailActivity activity;

    ShareErrorListener(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    public final void onError(Platform platform, int i, Throwable th) {
        ToastController.showToast(this.activity.appContext, StringResources.shareFailedRetry, 3);
    }

    /**
     * A completed or cancelled share is silent here.
     */
    public final void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    public final void onCancel(Platform platform, int i) {
    }
}
