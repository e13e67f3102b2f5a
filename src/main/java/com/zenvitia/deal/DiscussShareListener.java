/*
 * ShareSDK action callbacks for sharing from DiscussActivity. Each one logs which callback ran and
 * shows a toast through the application context: a retry message on error, a start message on
 * complete, and a cancel message on cancel.
 */
package com.zenvitia.deal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import java.util.HashMap;

final class DiscussShareListener implements PlatformActionListener {

	final DiscussActivity activity;

	DiscussShareListener(DiscussActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(Platform platform, int action, Throwable throwable) {
		DebugUtil.printWithTag("dev1-DiscussActivity：", "调用onError");
		// The toasts use appContext rather than the activity itself. The last argument is 3 here
		// and in onCancel, but 2 in onComplete.
		ToastController.showToast(activity.appContext,
				StringResources.shareFailedRetry, 3);
	}

	@Override
	public final void onComplete(Platform platform, int action,
							HashMap<String, Object> result) {
		DebugUtil.printWithTag("dev1-DiscussActivity：", "调用onComplete");
		// Completion shows the share-start message, not a finished message.
		ToastController.showToast(activity.appContext,
				StringResources.shareStart, 2);
	}

	@Override
	public final void onCancel(Platform platform, int action) {
		DebugUtil.printWithTag("dev1-DiscussActivity：", "调用OnCancle");
		ToastController.showToast(activity.appContext,
				StringResources.shareCancel, 3);
	}

}
