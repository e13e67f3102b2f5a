/*
 * Saves a switch's new checked state as the save-albums setting through
 * FootprintState.settingBean.
 */
package com.zenvitia.deal;

import android.widget.CompoundButton;

import com.zenvitia.constants.FootprintState;

//|----------------------开关状态改变时保存设置----------------------|
final class SettingSwitchListener
	implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final com.zenvitia.deal.SettingPage.SettingItemAdapter adapter;
		
	SettingSwitchListener(com.zenvitia.deal.SettingPage.SettingItemAdapter settingitemadapter)
	{	
		super();
		adapter = settingitemadapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The setting is written on every change, with the owning page's activity, reached through
		// the adapter, as the context.
		FootprintState.settingBean.setSaveAlbums(adapter.page.activity, isChecked);
	}
}
