/*
 * Each timer run posts empty message 10000 to the shared mainHandler, leaving all the work to that
 * handler.
 */
package com.zenvitia;

import java.util.TimerTask;

/**
 * 定时向主线程发送消息
 */
final class DelayedMessageTask extends TimerTask {

    final ThreesAndFours threesAndFours;

    DelayedMessageTask(ThreesAndFours threesAndFours) {
        super();
        this.threesAndFours = threesAndFours;
    }

    @Override
    public final void run() {
        threesAndFours.mainHandler
                .sendEmptyMessage(10000);
    }

}
