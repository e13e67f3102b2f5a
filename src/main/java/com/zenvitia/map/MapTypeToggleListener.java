/*
 * Flips the activity's addStopSetting string between "0" and "1" on every check change, ignoring
 * isChecked, and saves settings each time.
 */
package com.zenvitia.map;

import android.widget.CompoundButton;

final class MapTypeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MapSettingActivity activity;
	
	MapTypeToggleListener(MapSettingActivity activity){
		this.activity = activity;
	}
	
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(activity.addStopSetting.equals("0")){
			activity.addStopSetting = "1";
		}else{
			activity.addStopSetting = "0";
		}
		activity.saveSettings();
	}

}
