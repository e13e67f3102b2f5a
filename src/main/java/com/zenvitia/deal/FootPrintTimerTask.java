/*
 * Timer task that sends message 3 to FootPrint's delayHandler, moving the work from the Timer
 * thread onto that handler.
 */
package com.zenvitia.deal;

import android.os.Message;

import java.util.TimerTask;

final class FootPrintTimerTask extends TimerTask {

	final FootPrint activity;

	FootPrintTimerTask(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 3;
		activity.delayHandler.sendMessage(message);
	}

}
