/*
 * Timer task that calls FootPrint's stopRefreshTimer from the Timer's thread once it fires.
 */
package com.zenvitia.deal;

import java.util.TimerTask;

final class FootPrintRefreshTask extends TimerTask {

	final FootPrint activity;

	FootPrintRefreshTask(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.stopRefreshTimer();
	}

}
