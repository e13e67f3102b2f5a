/*
 * Turns the outcome of a share action into a toast on the discussion activity's appContext. An
 * error shows the retry message, a cancel shows the cancel message, and completion shows the
 * share-start message.
 */
package com.zenvitia.deal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.calridor.config.ToastController;
import com.zenvitia.constants.StringResources;

import java.util.HashMap;

final class DiscussShareCancelAlertListener implements PlatformActionListener
{
	/**
	 * appContext is read through this field each time a callback fires, not copied at
	 * construction.
	 */
	final DiscussActivity discussActivity;

	/**
	 * 构造方法.
	 * 
	 * @param activity
	 *            脚印日志详情界面
	 */
	DiscussShareCancelAlertListener(DiscussActivity activity)
	{
		this.discussActivity = activity;
		return;
	}

	@Override
	public final void onError(Platform platform, int action, Throwable error)
	{

		// Each callback only shows a toast; the platform, action code, error and result data are
		// not used.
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
		ToastController.showToast(this.discussActivity.appContext, StringResources.shareCancel, 3);
	}
}
