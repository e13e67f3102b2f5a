package com.calridor.deal;

import android.graphics.Bitmap;

/**
 * Writes the bitmap to the footprint folder off the UI thread; saveResult then returns the path
 * to the caller.
 */
final class SaveRunnable implements Runnable {

	private final BeautifyMainActivity activity;
	private final Bitmap bitmap;

	SaveRunnable(BeautifyMainActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		BeautifyMainActivity.saveResult(activity, bitmap);
	}
}
