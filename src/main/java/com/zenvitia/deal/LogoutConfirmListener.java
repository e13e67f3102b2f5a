/*
 * Dialog listener that, on any button, starts StringUtils' background task with the settings
 * activity's handler and then finishes that activity.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.calridor.common.StringUtils;

/**
 * \u6CE8\u9500\u786E\u8BA4\u76D1\u542C\u5668
 */
final class LogoutConfirmListener implements OnClickListener {

	/** \u5916\u90E8\u7C7B */
	final SettingActivity owner;

	/**
	 * @param activity
	 *            \u4E3B\u7C7B
	 */
	LogoutConfirmListener(SettingActivity activity) {
		super();
		this.owner = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The handler is handed over before finish() is called on its owner.
		StringUtils.startBackgroundTask(owner.handler);
		owner.finish();
	}
}
