/*
 * Routes taps in the avatar-type dialog of UserDataActivity, acting only on selections with typeId
 * 7 and choosing the action by the tapped view's id. The close icon dismisses avatarDialog. The
 * album and camera rows start gallery picking or camera capture through PhotoUtils, with the
 * activity as context.
 */
package com.zenvitia.deal;

import android.view.View;

import com.calridor.common.PhotoUtils;
import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.AvatarTypeDialog;

/**
 * 头像修改对话框点击事件
 *
 */
final class AvatarDialogClickListener
	implements AvatarTypeDialog.TypeSelectListener {
	final UserDataActivity activity;
	
	AvatarDialogClickListener(UserDataActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onTypeSelected(final int typeId, View parentView) {
		if (typeId==7) {
			switch (parentView.getId()) {
			case R.id.ivFaceViewClose:
				if(ThreesAndFours.debugLog) System.out.println("xy-UserDataActivity："+"点击关闭");
				activity.avatarDialog.dismiss();
				break;
			case R.id.llFaceAlbumView:
				if(ThreesAndFours.debugLog) System.out.println("xy-UserDataActivity："+"点击从相册选择");
				// The dialog is not dismissed here, so it stays open while the picker runs.
				PhotoUtils.pickFromGallery(activity);
				break;
			case R.id.llFaceCameraView:
				if(ThreesAndFours.debugLog) System.out.println("xy-UserDataActivity："+"点击从摄像头选择");
				PhotoUtils.startCameraCapture(activity);
				break;
			// Taps on any other view in the dialog are ignored.
			default:
				break;
			}
		} 
	}
}
