/*
 * Keeps the activity's messageDisabled flag as the inverse of the switch and stores it through the
 * shared FootprintState.settingBean. If that bean is still null, it is created first.
 */
package com.zenvitia.deal;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zenvitia.bean.SettingBean;
import com.zenvitia.constants.FootprintState;

final class NoticeFlagSwitchListener implements OnCheckedChangeListener {
	final SettingNoticeActivity activity;

	NoticeFlagSwitchListener(final SettingNoticeActivity ui) {
		super();
		activity = ui;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The flag is flipped only when it disagrees with the switch, so repeating the same state
		// changes nothing. Unchecked means disabled, and the value is saved in either case.
		if (!isChecked && !activity.messageDisabled) {
			activity.messageDisabled = true;
		} else if (isChecked && activity.messageDisabled){
			activity.messageDisabled = false;
		}
		if (FootprintState.settingBean != null) {
			FootprintState.settingBean.setNotifyEnabled(activity, activity.messageDisabled);
		} else {
			FootprintState.settingBean = new SettingBean();
			FootprintState.settingBean.setNotifyEnabled(activity, activity.messageDisabled);
		}
	}
}
