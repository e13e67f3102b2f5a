/*
 * Shows a toast on the activity's appContext for each ShareSDK share callback. An error asks the
 * user to retry, a completed share shows the share-started text and a cancel shows the cancel
 * text.
 */
package com.zenvitia.deal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import java.util.HashMap;

final class ShareStatusListener implements PlatformActionListener {
    final FootprintLineDetailActivity activity;

    ShareStatusListener(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    /**
     * The same retry toast is shown whatever the error code or throwable is.
     */
    public final void onError(Platform platform, int i, Throwable th) {
        ToastController.showToast(this.activity.appContext, StringResources.shareFailedRetry, 3);
    }

    public final void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastController.showToast(this.activity.appContext, StringResources.shareStart, 2);
    }

    public final void onCancel(Platform platform, int i) {
        ToastController.showToast(this.activity.appContext, StringResources.shareCancel, 3);
    }
}
