/*
 * Switch listener for SettingActivity's WifiNoticeAdapter that writes an info log entry when the
 * switch is turned on.
 */
package com.zenvitia.deal;

import android.util.Log;
import android.widget.CompoundButton;

final class SettingLogSwitchListener
	implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final  com.zenvitia.deal.SettingActivity.WifiNoticeAdapter adapter;
	
	SettingLogSwitchListener(com.zenvitia.deal.SettingActivity.WifiNoticeAdapter wifinoticeadapter)
	{
		super();
		adapter = wifinoticeadapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Turning the switch off does nothing.
		if(isChecked){
			Log.i("SettingActivitiy","已经打开");
		}
	}
	
}
