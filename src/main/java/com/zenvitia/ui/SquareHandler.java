package com.zenvitia.ui;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;

/**
 * Main-thread handler for the square layout. initialDelay triggers a page fetch; timeoutMs cancels
 * the pending data request before the timeout dialog is shown.
 */
final class SquareHandler extends Handler {
    final SquareLinearLayout layout;

    SquareHandler(SquareLinearLayout squareLinearLayout) {
        layout = squareLinearLayout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == this.layout.initialDelay) {
            DebugUtil.printWithTag("xy-SquareLinearLayout", "调用DELAY_TIME");
            this.layout.fetchPage();
        }else if (msg.what == this.layout.timeoutMs) {
            DebugUtil.printWithTag("xy-SquareLinearLayout", "调用READ_TIME_OUT");
            this.layout.dataRequest.cancel();
            this.layout.onLoadFailed();
        }
    }
}
