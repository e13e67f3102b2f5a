package com.calridor.deal;

/**
 * Prepares the working copy of the image off the UI thread, then tells the activity's handler:
 * message 1 when the image is ready, 0 when it could not be prepared.
 */
final class InitThread extends Thread {

	private final BeautifyMainActivity activity;

	InitThread(BeautifyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean ready = BeautifyMainActivity.prepareTempImage(activity);
		activity.handler.sendEmptyMessage(ready ? 1 : 0);
	}
}
