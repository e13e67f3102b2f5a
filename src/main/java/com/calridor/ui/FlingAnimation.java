/*
 * Runnable that scrolls a ZoomImageView vertically at constant speed for DURATION milliseconds,
 * reposting itself on the view's handler. Each step moves only by the difference from
 * lastFlingOffset, so the total moved equals velocity times elapsed time.
 */
package com.calridor.ui;

final class FlingAnimation implements Runnable {
	final ZoomImageView view;
	static final float DURATION = 200.0f;
	final float velocity;
	final long startTime;

	FlingAnimation(ZoomImageView view, long startTime, float velocity) {
		this.view = view;
		this.startTime = startTime;
		this.velocity = velocity;
	}

	public void run() {
		long now = System.currentTimeMillis();
		float length = Math.min(DURATION, now - this.startTime);
		this.view.translateBy(0f, this.velocity * length
				- this.view.lastFlingOffset);
		this.view.lastFlingOffset = (this.velocity * length);
		if (length < DURATION) {
			this.view.handler.post(this);
		}
	}
}
