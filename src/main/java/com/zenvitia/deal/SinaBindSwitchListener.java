/*
 * Handles the Sina switch of SettingShareActivity. Unchecking with a known Sina id sets sinaState
 * to "1", saves it and keeps the switch off. Without an id it launches
 * com.zenvitia.RegisterSinaActivity for request 5 and turns the switch back on. Checking asks to
 * confirm unbinding with type 1.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.calridor.common.AppConfig;

final class SinaBindSwitchListener implements OnCheckedChangeListener {
	final SettingShareActivity activity;

	SinaBindSwitchListener(final SettingShareActivity ui) {
		super();
		activity = ui;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			if (AppConfig.userInfo != null
					&& !AppConfig.userInfo.getSinaId().equals("")) {
				activity.sinaState = "1";
				activity.saveSettings();
				AppConfig.userInfo.saveBright(activity, 1, 1);
				activity.sinaSwitch.setChecked(false);
			} else {
				activity.startActivityForResult(new Intent(
						"com.zenvitia.RegisterSinaActivity"), 5);
				activity.sinaSwitch.setChecked(true);
			}
		} else {
			activity.confirmUnbind(1);
		}
	}
}
