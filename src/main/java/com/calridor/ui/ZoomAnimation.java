/*
 * Runnable that changes a ZoomImageView's scale linearly from startScale about a fixed pivot over
 * DURATION milliseconds. It reposts itself on the view's handler until that time is up.
 */
package com.calridor.ui;

final class ZoomAnimation implements Runnable {
	final ZoomImageView view;
	static final float DURATION = 200.0f;
	final long startTime;
	final float startScale;
	final float scaleStep;
	final float pivotX;
	final float pivotY;

	ZoomAnimation(ZoomImageView view, long startTime, float startScale,
			float scaleStep, float pivotX, float pivotY) {
		this.view = view;
		this.startTime = startTime;
		this.startScale = startScale;
		this.scaleStep = scaleStep;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	public final void run() {
		long now = System.currentTimeMillis();
		float length = Math.min(DURATION, now - this.startTime);
		// scaleStep is the change per millisecond. For example, zooming from 1 to 2 gives 0.005,
		// so the scale is 1.5 after 100 ms and 2 at the final 200 ms step.
		float newScale = this.startScale + length * this.scaleStep;
		this.view.scaleAround(newScale, this.pivotX, this.pivotY);
		// The next step follows until DURATION has passed.
		if (length < DURATION) {
			this.view.handler.post(this);
		}
	}
}
