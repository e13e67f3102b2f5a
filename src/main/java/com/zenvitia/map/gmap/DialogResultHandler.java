/*
 * Turns result codes from a route request into feedback for GmapDialogActivity. -6, -4 and -5 each
 * show a network, timeout or server toast and close the progress display. 255 closes it and passes
 * obj to parseRoutes, showing a failure toast when that returns false or throws JSONException.
 */
package com.zenvitia.map.gmap;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import org.json.JSONException;

final class DialogResultHandler extends Handler {
	final GmapDialogActivity activity;

	DialogResultHandler(GmapDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == -6) {
			ToastController.showToast(activity, StringResources.networkError, 3);
			activity.dismissProgress();
		}
		// -6 is tested by its own if, so it still reaches this chain, which matches none of its
		// codes.
		if (message.what == -4) {
			ToastController.showToast(activity, StringResources.requestTimeout, 4);
			activity.dismissProgress();
		} else if (message.what == -5) {
			ToastController.showToast(activity, StringResources.serverUnstable, 4);
			activity.dismissProgress();
		} else if (message.what == 255) {
			activity.dismissProgress();
			try {
				if (!activity.parseRoutes(message.obj)) {
					ToastController.showToast(activity, "导航失败", 3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastController.showToast(activity, "导航失败", 3);
			}

		}
	}
}
