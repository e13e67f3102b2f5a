/*
 * Handles messages for a ScenicMainView on the thread that created the handler, and turns them
 * into UI changes. Codes -6, -4 and -5 show a tip and hide the loading indicator. Code 2400
 * carries an ad Bitmap into the host's current adLayout. After any message it builds the top tabs
 * if the host has not done so yet, so a failed request still leaves a tab bar.
 */
package com.zenvitia.deal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

/**
 * 由于Android线程限制，只允许在UI线程中操作UI部分<br>
 * 所以在这里处理，比如展示广告图片，标记，报错信息等UI操作<br>
 * 之外的线程如果想操作，只能向Handler发Message在这里处理<br>
 * 限制构造方法，不允许外部访问
 */
final class ScenicAdHandler extends Handler {
	
	final ScenicMainView host;
	
	// 限制构造方法
	ScenicAdHandler(ScenicMainView host) {
		this.host = host;
	}
	
	@Override
	public final void handleMessage(Message info) {
		if (info.what == -6) {
			ToastController.showErrorTip(host.activity, -6);
			host.activity.dismissProgress();// 隐藏Loading
		}

		if (info.what == -4) {
			ToastController.showToast(host.activity, StringResources.requestTimeout, 4);
			host.activity.dismissProgress();// 隐藏Loading
		} else if (info.what == -5) {
			ToastController.showToast(host.activity, StringResources.serverUnstable, 4);
			host.activity.dismissProgress();// 隐藏Loading
		}else if (info.what == 2400) {
			// 显示广告
			DebugUtil.printWithTag("dev2-Scenic：", "onHandler，显示广告");
			
			// Message 2400 must carry a Bitmap in obj; a null bitmap or a host with no adLayout is
			// only logged.
			Bitmap bitmap = (Bitmap)info.obj;
			if (bitmap != null) {
				if (host.adLayout != null) {
					host.adLayout.showAdImage(bitmap);
				}else {
					DebugUtil.logErrorWithTag("dev2-Scenic：", "在handler中，sLayout为空");
				}
			}else {
				DebugUtil.logErrorWithTag("dev2-Scenic：", "在handler中，取到空的Bitmap");
			}
        }
		
		// initTopTabs sets topSelectedImage, so this null check runs the tab setup at most once
		// after it succeeds.
		if (host.topSelectedImage == null) {
			host.initTopTabs();// 初始化顶部的tab
		}
	}
}
