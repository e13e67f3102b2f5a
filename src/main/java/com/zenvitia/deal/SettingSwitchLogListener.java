/*
 * Switch listener for SettingPage's WifiNoticeAdapter that only writes an info log entry when the
 * switch is turned on; unchecking it has no effect.
 */
package com.zenvitia.deal;

import android.util.Log;
import android.widget.CompoundButton;

//|----------------------开关打开时输出日志----------------------|
final class SettingSwitchLogListener
	implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final com.zenvitia.deal.SettingPage.WifiNoticeAdapter adapter;
		
	SettingSwitchLogListener(com.zenvitia.deal.SettingPage.WifiNoticeAdapter wifinoticeadapter)
	{
		super();
		adapter = wifinoticeadapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked){
			Log.i("SettingActivitiy","已经打开");
		}
	}
}
