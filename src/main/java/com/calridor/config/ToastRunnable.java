/*
 * Carries a message, context and icon type off the caller's thread and, when run, posts a
 * ToastDisplayTask for them to ToastController's main-thread handler.
 */
package com.calridor.config;

import android.content.Context;

final class ToastRunnable implements Runnable {
    final String message;
    final Context context;
    final int iconType;

    ToastRunnable(String str, Context context, int iconType) {
        this.message = str;
        this.context = context;
        this.iconType = iconType;
    }

    @Override
    public final void run() {
        ToastController.mainHandler.post(new ToastDisplayTask(this));
    }
}
