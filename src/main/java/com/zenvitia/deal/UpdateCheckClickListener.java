/*
 * Starts a manual update check from the about screen. It flags the activity so an update dialog
 * may be shown, configures the update agent, and runs the check with the activity's own listener.
 */
package com.zenvitia.deal;

import android.view.View;

import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;

final class UpdateCheckClickListener implements View.OnClickListener
{
	final AboutUsActivity activity;

	/**
	 * 构造方法.
	 * 
	 * @param activity
	 *            关于我们界面
	 */
	UpdateCheckClickListener(AboutUsActivity activity)
	{
		this.activity = activity;
		return;
	}

	@Override
	public final void onClick(View button)
	{
		// Set before the check starts, so it is already true when the result reaches
		// updateListener.
		this.activity.updateDialogAllowed = true;
		Log.LOG = true;
		// Allows the check on any network and turns off the agent's automatic popup, leaving the
		// result to updateListener.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(activity.updateListener);
		UmengUpdateAgent.update(this.activity.context);
		return;
	}
}
