/*
 * Share listener for the discussion activity. Errors and completion are shown as toasts on its
 * appContext, with the retry and share-start messages. A cancel shows nothing to the user and only
 * writes a tagged debug line.
 */
package com.zenvitia.deal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridor.common.DebugUtil;
import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import java.util.HashMap;

final class DiscussShareLogListener implements PlatformActionListener
{
	/**
	 * Provides appContext for the two toast callbacks; onCancel does not use it.
	 */
	final DiscussActivity discussActivity;

	/**
	 * 构造方法.
	 * 
	 * @param activity
	 *            脚印日志详情界面
	 */
	DiscussShareLogListener(DiscussActivity activity)
	{
		this.discussActivity = activity;
		return;
	}

	@Override
	public final void onError(Platform platform, int action, Throwable error)
	{

		ToastController.showToast(this.discussActivity.appContext, StringResources.shareFailedRetry, 3);
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap<String, Object> dataMap)
	{
		ToastController.showToast(this.discussActivity.appContext, StringResources.shareStart, 2);
	}

	@Override
	public final void onCancel(Platform platform, int action)
	{
		// Cancel goes only to the debug log under this tag, so the user sees no message for it.
		DebugUtil.printWithTag("hrw-DiscussActivity：", "onCancle");
	}
}
