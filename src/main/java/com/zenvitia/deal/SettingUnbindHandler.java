/*
 * Handles the result message of unbinding the user account for the settings activity, closing its
 * progress indicator and showing a toast chosen by msg.what.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;

	/**
	 * 取消绑定用户账号的结果处理
	 */
final class SettingUnbindHandler extends Handler {

	/** 外部类 */
	final SettingActivity owner;

	/**
	 * @param activity
	 */
	SettingUnbindHandler(SettingActivity activity) {
		super();
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// -6 shows an error toast and closes progress; progress is then closed again for every
		// code. -4 shows the timeout message, and 210 shows the logout-success message and closes
		// the activity.
		if (msg.what == -6) {
				ToastController.showError(owner, -6);
				owner.dismissProgress();
			
		}
		if (ThreesAndFours.debugLog)
			System.out.println((new StringBuilder()).append(owner.logTag)
					.append("获取取消绑定标识:").append(msg.what).toString());
		owner.dismissProgress();
		if (msg.what == -4) {
			ToastController.showToast(owner, StringResources.requestTimeout, 4);
		} else if (msg.what == 210) {
			ToastController.showToast(owner, StringResources.logoutSuccess, 2);
			owner.closeActivity();
		}
	}
}
