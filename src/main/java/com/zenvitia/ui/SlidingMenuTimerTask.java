/*
 * Timer task whose run, on the timer's thread, calls SlidingMenuUI.stopLocationUpdates with its
 * stored menu.
 */
package com.zenvitia.ui;

import java.util.TimerTask;

final class SlidingMenuTimerTask extends TimerTask {
	SlidingMenuTimerTask(SlidingMenuUI menu) {
		this.menu = menu;
	}

	final SlidingMenuUI menu;

	@Override
	public final void run() {
		SlidingMenuUI.stopLocationUpdates(menu);

	}

}
