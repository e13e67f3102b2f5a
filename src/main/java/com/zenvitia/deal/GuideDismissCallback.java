/*
 * On confirm of the user info guide, it dismisses the dialog and saves the "guide_user_info" mark.
 * It then opens the upload guide if local footprints exist, the local list is expanded, and the
 * upload guide has not yet been shown.
 */
package com.zenvitia.deal;

import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.guide.GuideUserInfoDialog;

	final class GuideDismissCallback implements GuideUserInfoDialog.OnConfirmListener {
		final UserInfoPage page;

		GuideDismissCallback(UserInfoPage page) {
			this.page = page;
		}

		@Override
		public final void onConfirm() {
			
			this.page.guideDialog.dismiss();
			FootprintUtils.setGuideMark(UserInfoPage.host,
					"guide_user_info");

			// The mark is saved before this check, so it is recorded even when the upload guide
			// follows.
			if (this.page.localFootprintCount > 0
					&& this.page.localListExpanded == true
					&& this.page.uploadGuideShown == false) {
				this.page.showUploadGuide();
			}
		}
	}
