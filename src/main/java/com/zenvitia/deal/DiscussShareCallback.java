/*
 * Turns ShareSDK share callbacks for a DiscussActivity into toasts on that activity's appContext,
 * with one StringResources message per outcome. None of the callback arguments are read, so the
 * toast does not name the platform, and an error's throwable is neither shown nor logged here.
 */
package com.zenvitia.deal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

/**
 * Has the same callbacks and toasts as DiscussQQShareListener. A change to one class is not picked
 * up by the other.
 */
final class DiscussShareCallback implements PlatformActionListener {
    /**
     * Used only for its appContext, which each of the three callbacks passes to ToastController.
     */
    final DiscussActivity activity;

    DiscussShareCallback(DiscussActivity discussActivity) {
        this.activity = discussActivity;
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public final void onCancel(Platform arg0, int arg1) {
        ToastController.showToast(this.activity.appContext, StringResources.shareCancel, 3);
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public final void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        ToastController.showToast(this.activity.appContext, StringResources.shareStart, 2);
    }

    @Override // cn.sharesdk.framework.PlatformActionListener
    public final void onError(Platform arg0, int arg1, Throwable arg2) {
        ToastController.showToast(this.activity.appContext, StringResources.shareFailedRetry, 3);
    }
}
