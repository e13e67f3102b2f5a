/*
 * Saves the "guide_user_info_upload" mark through FootprintUtils each time the upload guide dialog
 * is dismissed.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.zenvitia.constants.FootprintUtils;

	// 引导消失事件
	final class GuideUploadDismissListener implements OnDismissListener {
		final UserInfoPage page;

		GuideUploadDismissListener(UserInfoPage page) {
			this.page = page;
		}

		@Override
		public final void onDismiss(DialogInterface dialog) {
			FootprintUtils.setGuideMark(UserInfoPage.host,
					"guide_user_info_upload");
		}
	}
