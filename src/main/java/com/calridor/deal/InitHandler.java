package com.calridor.deal;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the loading started in onCreate: message 1 shows the prepared image; both messages close
 * the progress dialog.
 */
final class InitHandler extends Handler {

	private final BeautifyMainActivity activity;

	InitHandler(BeautifyMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.imageView.setImageBitmap(BeautifyMainActivity.currentBitmap);
		}
		BeautifyMainActivity.dismissProgress(activity);
	}
}
