/*
 * Routes failure messages on the handler's thread to static helpers of FootprintLineListActivity,
 * using the same codes that LineListResponseCallback.onFailure handles.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

final class LineListHandler extends Handler {
    final FootprintLineListActivity activity;

    LineListHandler(FootprintLineListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == -6) {
        	FootprintLineListActivity.onTrackListError(this.activity);
        }
        // The -6 check stands apart from this chain, so it never blocks the -4 and -5 branches;
        // any other code does nothing.
        if (message.what == -4) {
        	FootprintLineListActivity.onSyncFailedAndDismiss(this.activity);
        } else if (message.what == -5) {
        	FootprintLineListActivity.showServerUnstable(this.activity);
        }
    }
}
