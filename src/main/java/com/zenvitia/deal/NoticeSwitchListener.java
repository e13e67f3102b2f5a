/*
 * Mirrors the sound notice switch into the activity's soundSetting string. It then saves all three
 * notice settings through the shared FootprintState.settingBean, creating the bean from them if it
 * is null.
 */
package com.zenvitia.deal;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zenvitia.bean.SettingBean;
import com.zenvitia.constants.FootprintState;

final class NoticeSwitchListener implements OnCheckedChangeListener {
	final SettingNoticeActivity activity;

	NoticeSwitchListener(final SettingNoticeActivity ui) {
		super();
		activity = ui;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// This uses the same inverted mapping as the other notice switches: unchecked stores "1"
		// and checked stores "0".
		if (!isChecked && activity.soundSetting.equals("0")) {
			activity.soundSetting = "1";
		} else if (isChecked && activity.soundSetting.equals("1")) {
			activity.soundSetting = "0";
		}
		// The three values are written together, so the current shock and message settings are
		// saved again along with each sound change.
		if (FootprintState.settingBean != null) {
			FootprintState.settingBean.saveNoticeSettings(activity, activity.soundSetting,
					activity.shockSetting, activity.messageSetting);
		} else {
			FootprintState.settingBean = new SettingBean(activity, activity.soundSetting,
					activity.shockSetting, activity.messageSetting);
		}
	}

}
