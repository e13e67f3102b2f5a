package com.calridor.config;

import android.content.Context;

final class ToastRunnable implements Runnable {
    final String message;
    final Context context;
    /**
     * Not a display time: it picks centering and the icon type in ToastDisplayTask.
     */
    final int duration;

    ToastRunnable(String str, Context context, int time) {
        this.message = str;
        this.context = context;
        this.duration = time;
    }

    @Override
    public final void run() {
        ToastController.mainHandler.post(new ToastDisplayTask(this));
    }
}
