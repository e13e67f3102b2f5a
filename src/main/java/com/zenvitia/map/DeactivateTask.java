/*
 * Timer task that, when its schedule fires, calls the activity's deactivate method on the timer's
 * thread.
 */
package com.zenvitia.map;

import java.util.TimerTask;

final class DeactivateTask extends TimerTask {
	final AmapActivity activity;
	
	DeactivateTask(AmapActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public final void run() {
		activity.deactivate();
	}
}
