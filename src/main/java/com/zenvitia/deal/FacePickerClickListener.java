/*
 * Routes clicks in the avatar source dialog, acting only on type 7. The dialog can be closed, or
 * the gallery or camera picker can be started through PhotoUtils with UserInfoPage.host. All three
 * branches end by dismissing avatarDialog.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.AvatarTypeDialog;
import com.calridor.common.DebugUtil;
import com.calridor.common.PhotoUtils;

	final class FacePickerClickListener implements
	AvatarTypeDialog.TypeSelectListener {
		final UserInfoPage page;

		FacePickerClickListener(UserInfoPage page) {
			this.page = page;
		}

		@Override
		public final void onTypeSelected(int type, View view) {
			if (type == 7) {
				int i_id = view.getId();

				// A click on any other view id in this dialog does nothing and leaves the dialog
				// open.
				if (i_id == R.id.ivFaceViewClose) {
					DebugUtil.printWithTag("ab-UserInfoNew：", "点击关闭");
					this.page.avatarDialog.dismiss();
				} else if (i_id == R.id.llFaceAlbumView) {
					DebugUtil.printWithTag("ab-UserInfoNew：", "点击从相册选择");
					// The picker is started before the dismiss, so it is launched while
					// avatarDialog is still showing.
					PhotoUtils.pickFromGallery(UserInfoPage.host);
					this.page.avatarDialog.dismiss();
				} else if (i_id == R.id.llFaceCameraView) {
					DebugUtil.printWithTag("cd-UserInfoNew", "点击从摄像头选择");
					PhotoUtils.startCameraCapture(UserInfoPage.host);
					this.page.avatarDialog.dismiss();
				}

			}
		}
	}
