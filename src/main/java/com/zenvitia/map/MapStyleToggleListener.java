package com.zenvitia.map;

import android.widget.CompoundButton;

final class MapStyleToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MapSettingActivity activity;

	MapStyleToggleListener(MapSettingActivity activity){
		this.activity = activity;
	}

	/**
	 * This flips gprsPointsFlag without reading isChecked. Any value other than "0" becomes "0".
	 * Settings are saved on each toggle.
	 */
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(activity.gprsPointsFlag.equals("0")){
			activity.gprsPointsFlag = "1";
		}else{
			activity.gprsPointsFlag = "0";
		}
		activity.saveSettings();
	}
}
