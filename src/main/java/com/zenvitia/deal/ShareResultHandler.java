/*
 * Handles share outcomes posted as messages to the looper of the thread that created it. what 252
 * is the Sina result and 253 the Tencent result, with the response in obj and the key for
 * removeFootPrint in arg1. Any other what only dismisses progress.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.zenvitia.ThreesAndFours;

import org.json.JSONException;

final class ShareResultHandler extends Handler {
	final SettingShareActivity activity;

	ShareResultHandler(final SettingShareActivity ui) {
		super();
		activity = ui;
	}

	/**
	 * 处理分享到新浪微博和腾讯微博的结果。
	 */
	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 252) { // 分享到新浪微博结果
			try {
				// A code above zero is success; -101 and -104 show specific toasts, and any other
				// code does nothing.
				int code = activity.parseResultCode(msg.obj);
				DebugUtil.logError("新浪分享的结果 result" + code);
				if (code > 0) {
					ThreesAndFours.sinaShared = true;
					// On success the entry for channel 1 is removed, then the data is saved and
					// reloaded. The success toast appears only when hasShareData reports no
					// entries left for that channel.
					activity.removeFootPrint(String.valueOf(msg.arg1), 1);
					activity.saveShareData();
					activity.loadShareData();
					if (!activity.hasShareData(1)) {
						ToastController.showToast(activity, "重新分享到新浪微博成功",
								2);
					}
				} else if (code == -101) {
					ToastController.showToast(activity, "该内容不存在，无法分享到微博",
							4);
				} else if (code == -104) {
					ToastController.showToast(activity, activity.shareErrorMessage, 4);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 253) { // 分享到腾讯微博
			try {
				int code = activity.parseResultCode(msg.obj);
				// Channel 2 goes through the same remove, save and reload steps. Unlike the Sina
				// branch, ThreesAndFours.tencentShared is not set here.
				if (code > 0) {
					activity.removeFootPrint(String.valueOf(msg.arg1), 2);
					activity.saveShareData();
					activity.loadShareData();
					if (!activity.hasShareData(2)) {
						ToastController.showToast(activity, "重新分享到腾讯微博成功",
								2);
					}
				} else if (code == -101) {
					ToastController.showToast(activity, "该内容不存在，无法分享到微博",
							4);
				} else if (code == -104) {
					ToastController.showToast(activity, activity.shareErrorMessage, 4);
				}
			} catch (JSONException e) {
				// A parse error is only printed and shows no toast.
				e.printStackTrace();
			}
		} else {
			activity.dismissProgress();
		}
	}
}
