/*
 * Turns result codes posted for the settings page into feedback, on the looper of the thread that
 * built it; the logout callbacks post here, and the clear-cache task is given this handler. Every
 * message closes the activity's progress. -6 adds an error tip, -4 a timeout toast, 210 the
 * logout-success toast, 888888 the cache-cleared toast.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

final class SettingHandler extends Handler {

	final SettingPage owner;

	SettingHandler(SettingPage owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {

		if (msg.what == -6) {
			ToastController.showErrorTip(owner.activity, -6);
			owner.activity.dismissProgress();
		}
		if (ThreesAndFours.debugLog)
			System.out.println("xy-Setting：获取取消绑定标识:" + msg.what);

		owner.activity.dismissProgress();

		if (msg.what == -4) {
			ToastController.showToast(owner.activity, StringResources.requestTimeout,
					4);

		} else if (msg.what == 210) {
			ToastController.showToast(owner.activity, StringResources.logoutSuccess, 2);
			SettingPage.doNothing();

		} else if (msg.what == 888888) {
			owner.activity.dismissProgress();
			ToastController.showToast(owner.activity, "缓存清除完成", 2);
		}
	}

}
