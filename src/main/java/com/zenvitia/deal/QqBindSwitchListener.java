/*
 * Handles the QQ switch of SettingShareActivity, where unchecking while tencentState is "0" starts
 * binding. With a known QQ id it sets the state to "1", saves, and keeps the switch off. Without
 * an id it launches com.zenvitia.RegisterQQActivity for request 6 and sets the switch back on.
 * Checking the switch while the state is "1" asks to confirm unbinding with type 2.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.calridor.common.AppConfig;
import com.calridor.common.DebugUtil;

final class QqBindSwitchListener implements OnCheckedChangeListener {
	final SettingShareActivity activity;

	QqBindSwitchListener(final SettingShareActivity ui) {
		super();
		activity = ui;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked && activity.tencentState.equals("0")) {
			DebugUtil.printWithTag(activity.logTag, "绑定");
			if (AppConfig.userInfo != null
					&& !AppConfig.userInfo.getQqId().equals("")) {
				activity.tencentState = "1";
				AppConfig.userInfo.saveBright(activity, 2, 1);
				activity.saveSettings();
				buttonView.setChecked(false);
			} else {
				activity.startActivityForResult(new Intent(
						"com.zenvitia.RegisterQQActivity"), 6);
				// This call fires the listener again with isChecked true. tencentState is still
				// "0", so neither branch matches and nothing more happens.
				buttonView.setChecked(true);
			}
		} else if (isChecked && activity.tencentState.equals("1")) {
			activity.confirmUnbind(2);
			DebugUtil.printWithTag(activity.logTag, "取消绑定");
		}
	}
}
