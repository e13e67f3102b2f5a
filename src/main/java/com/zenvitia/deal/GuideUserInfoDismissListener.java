/*
 * Saves the "guide_user_info" mark through FootprintUtils on each dismissal of the user info
 * guide. GuideDismissCallback also sets this mark on confirm.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.zenvitia.constants.FootprintUtils;

	// 引导消失事件
	final class GuideUserInfoDismissListener implements
	OnDismissListener {
		final UserInfoPage page;

		GuideUserInfoDismissListener(UserInfoPage page) {
			this.page = page;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			FootprintUtils.setGuideMark(UserInfoPage.host,
					"guide_user_info");
		}
	}
