/*
 * Confirm button of the clear-cache dialog: opens the page's progress message, then starts the
 * StringUtils background task with the page's SettingHandler, which closes that progress on any
 * message.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

import com.calridor.common.StringUtils;

final class ClearCacheConfirmListener implements
		DialogInterface.OnClickListener {
	final SettingPage owner;

	ClearCacheConfirmListener(SettingPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.showMessage("正在清除缓存，请稍等");
		StringUtils.startBackgroundTask(owner.handler);

	}
}
