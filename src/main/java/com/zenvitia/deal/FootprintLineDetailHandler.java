/*
 * Forwards failure messages to the activity by their what code: -6 goes to onTrackLoadFailed, -4
 * to onRequestFailed and -5 to onOperationFailed, and any other code is ignored.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

final class FootprintLineDetailHandler extends Handler {
    final FootprintLineDetailActivity activity;

    FootprintLineDetailHandler(FootprintLineDetailActivity footprintLineDetailActivity) {
        this.activity = footprintLineDetailActivity;
    }

    public final void handleMessage(Message message) {
        if (message.what == -6) {
            this.activity.onTrackLoadFailed();
        }
        // The -6 check stands apart from this chain, so a -6 message never reaches it.
        if (message.what == -4) {
            this.activity.onRequestFailed();
        } else if (message.what == -5) {
            this.activity.onOperationFailed();
        }
    }
}
