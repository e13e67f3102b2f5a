/*
 * Receives the folder scan result from MultiSelectLoadThread on this handler's thread: 0 builds
 * the lists, and -1 shows a no-images toast and closes the activity.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

/**
 * 处理加载消息
 */
final class MultiSelectHandler
		extends Handler {
	private final MultiSelectPicActivity activity;

	MultiSelectHandler(
			MultiSelectPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 0) {
			// The placeholder takes index 0, shifting the real folders to index 1 onward.
			activity.folderNames
					.add(0, "Placeholder");
			activity.initLists();
		} else if (msg.what == -1) {

			ToastController
					.showToast(
							activity.getApplicationContext(),
							StringResources.noPhoneImages,
							4);

			activity.finish();
		}
	}
}
