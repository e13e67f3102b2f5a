/*
 * Runs on a Timer thread and posts message code 1 to FootprintDataShow's handler, so the refresh
 * work happens on that handler's thread rather than the timer's.
 */
package com.zenvitia.deal;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

	final FootprintDataShow host;

	RefreshTimerTask(FootprintDataShow host) {
		this.host = host;
	}
	public void run() {
		Message message = Message.obtain();
		message.what = 1;
		host.handler.sendMessage(message);

	}

}
