/*
 * Runnable that posts message 230 to FootPrint's delayHandler, so whatever runs it hands the work
 * over to that handler's thread.
 */
package com.zenvitia.deal;

import android.os.Message;

final class FootPrintDelayedMessageRunnable implements Runnable {

	final FootPrint activity;

	FootPrintDelayedMessageRunnable(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 230;
		activity.delayHandler.sendMessage(message);
	}

}
