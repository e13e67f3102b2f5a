/*
 * Handles MessageActivity's confirm dialog: cancel closes it, and confirm shows a deleting prompt,
 * asks the activity to run operation 2 on the dialog's notice id and list position, then closes
 * it. Only dialog id 13 is handled.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.OkCancelDialog;

final class MessageDefineDialogListener
		implements OkCancelDialog.OkCancelClickListener {
	private final MessageActivity activity;

	MessageDefineDialogListener(
			MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(int which,
			View v) {

		switch (which) {
		case 13:// 用户点击对话框的回调
			int btnId = v.getId();
			if (btnId == R.id.tvCancel) {
				// 取消修改
				if (ThreesAndFours.debugLog) {
					System.out
							.println("xy-MessageActivity："
									+ "点击取消");
				}
				activity.noticeDialog.dismiss();

			} else if (btnId == R.id.tvDefine) {
				if (ThreesAndFours.debugLog) {
					System.out
							.println("xy-MessageActivity："
									+ "点击确定");
				}
				// 删除通知
				activity
						.showProgress(StringResources.deleting);
				// Same delete request as the detail dialog's delete button, but read from
				// noticeDialog.
				activity.sendOperation(
						String.valueOf(activity.noticeDialog
								.getData()
								.getNoticeId()),
						2,
						activity.noticeDialog
								.getPosition());
				activity.noticeDialog.dismiss();
			}
			break;
		}

	}
}
