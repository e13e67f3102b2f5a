/*
 * Turns handler messages on the record add screen into toasts and progress dismissal. -6 shows the
 * error tip, -4 the request-timeout toast and -5 the server-unstable toast. The activity's
 * imageDoneMsg passes imageSource to onImageLoaded.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

final class RecordAddHandler extends Handler {
    final FootprintRecordAddActivity activity;

    RecordAddHandler(FootprintRecordAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == -6) {
            ToastController.showErrorTip(this.activity, -6);
            this.activity.dismissProgress();
        }

        // The -6 check is separate from this chain. imageDoneMsg is compared at run time, so if it
        // ever equals -4 or -5, the earlier branch wins.
        if (message.what == -4){
            ToastController.showToast(this.activity, StringResources.requestTimeout, 4);
            this.activity.dismissProgress();
        } else if (message.what == -5) {
            ToastController.showToast(this.activity, StringResources.serverUnstable, 4);
            this.activity.dismissProgress();
        } else if (message.what == this.activity.imageDoneMsg) {
            this.activity.dismissProgress();
            FootprintRecordAddActivity.onImageLoaded(this.activity, this.activity.imageSource);
        }
    }
}
