/*
 * Flips the shared FootPrint.mapPointShow flag between "0" and "1" on every check change, without
 * reading isChecked. It then puts the new value in the settings activity's result intent under
 * "showFoot", sets result code 1 and saves settings.
 */
package com.zenvitia.map;

import android.widget.CompoundButton;

import com.calridor.common.DebugUtil;
import com.zenvitia.deal.FootPrint;

final class FootShowToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MapSettingActivity activity;
	
	FootShowToggleListener(MapSettingActivity activity){
		this.activity = activity;
	}
	
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(FootPrint.mapPointShow.equals("0")){
			FootPrint.mapPointShow = "1";
		}else{
			FootPrint.mapPointShow = "0";
		}
		DebugUtil.printWithTag(activity.logTag, "地图==设置足印显示："+FootPrint.mapPointShow);
		activity.resultIntent.putExtra("showFoot", FootPrint.mapPointShow);
		activity.setResult(1, activity.resultIntent);
		activity.saveSettings();
	}

}
