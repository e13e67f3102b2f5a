/*
 * Timer task that, once fired on the Timer's background thread, sets the activity's updateChecked
 * flag and then calls stopScrolling.
 */
package com.zenvitia.deal;

import java.util.TimerTask;

final class AboutUsDelayTask extends TimerTask {

	final AboutUsActivity activity;

	AboutUsDelayTask(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.updateChecked = true;
		activity.stopScrolling();
	}

}
