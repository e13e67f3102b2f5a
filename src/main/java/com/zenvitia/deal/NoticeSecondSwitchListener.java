/*
 * Mirrors the second notice switch into the activity's shockSetting string. It then saves the
 * sound, shock and message settings together through FootprintState.settingBean, or builds that
 * bean from them when it is still null.
 */
package com.zenvitia.deal;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.zenvitia.bean.SettingBean;
import com.zenvitia.constants.FootprintState;

final class NoticeSecondSwitchListener implements OnCheckedChangeListener {
	final SettingNoticeActivity activity;

	NoticeSecondSwitchListener(final SettingNoticeActivity ui) {
		super();
		activity = ui;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The mapping is inverted: unchecked turns "0" into "1" and checked turns "1" into "0".
		// Any other stored value is left as it is but is still saved below.
		if (!isChecked && activity.shockSetting.equals("0")) {
			activity.shockSetting = "1";
		} else if (isChecked && activity.shockSetting.equals("1")) {
			activity.shockSetting = "0";
		}
		if (FootprintState.settingBean != null) {
			FootprintState.settingBean.saveNoticeSettings(activity, activity.soundSetting,
					activity.shockSetting, activity.messageSetting);
		} else {
			FootprintState.settingBean = new SettingBean(activity, activity.soundSetting,
					activity.shockSetting, activity.messageSetting);
		}
	}
}
