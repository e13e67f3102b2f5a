/*
 * Handles button taps in MessageActivity's notice detail dialog, which carries a notice bean and
 * its list position. Cancel just closes it; edit opens a screen chosen by the notice kind, passing
 * the notice status as the id; delete shows a progress prompt and asks the activity to run
 * operation 2 on that notice. The dialog is dismissed after each of the three buttons.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.bean.MessageNoticeBean;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.OkEditCancelDialog;

/**
 * 消息动作点击监听器
 */
final class MessageActionDialogListener
		implements OkEditCancelDialog.OkEditCancelClickListener {
	private final MessageActivity activity;

	MessageActionDialogListener(
			MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(
			int which_dialog, View v) {

		// Only dialog id 13 is acted on; any other id leaves the dialog open.
		switch (which_dialog) {

		case 13:
			int btnId = v.getId();
			if (btnId == R.id.tvCancel) {
				// 取消修改
				if (ThreesAndFours.debugLog) {
					System.out
							.println("xy-MessageActivity："
									+ "点击取消");
				}
				activity.noticeDetailDialog
						.dismiss();

			} else if (btnId == R.id.tvEdit) {// 点击修改
				if (ThreesAndFours.debugLog) {
					System.out
							.println("xy-MessageActivity："
									+ "点击修改");
				}
				MessageNoticeBean mnb = activity.noticeDetailDialog
						.getData();

				// Kinds other than 12 and 15 open nothing, but the dialog still closes below.
				switch (mnb.getKind()) {
				case 12: // 修改旅程
					if (ThreesAndFours.debugLog) {
						System.out
								.println("xy-MessageActivity："
										+ "旅程id:"
										+ mnb.getStatus());
					}
					Intent intentAlter = new Intent(
							"com.zenvitia.deal.JourneyAlterActivity");
					Bundle bundleAlter = new Bundle();
					bundleAlter
							.putString(
									"journeyId",
									String.valueOf(mnb
											.getStatus()));
					intentAlter
							.putExtras(bundleAlter);
					activity.startActivity(intentAlter);
					break;

				case 15: // 打开线路
					Intent intent = new Intent(
							"com.zenvitia.deal.FootprintLineActivity");
					Bundle bundle = new Bundle();
					bundle.putString(
							"lineId", String
									.valueOf(mnb
											.getStatus()));
					// The line screen gets type 6 and is started for a result under request code
					// 63.
					bundle.putInt("type", 6);
					intent.putExtras(bundle);
					activity.startActivityForResult(
							intent, 63);
					break;

				}
				activity.noticeDetailDialog
						.dismiss();
			} else if (btnId == R.id.tvDelete) { // 点击删除
				if (ThreesAndFours.debugLog) {
					System.out
							.println("xy-MessageActivity："
									+ "点击删除");
				}
				activity
						.showProgress(StringResources.deleting);
				// The notice id goes as a string with operation 2 and the row position;
				// MessageNoticeResponseHandler removes a row only for arg1 2 and a non-negative
				// arg2.
				activity.sendOperation(
						String.valueOf(activity.noticeDetailDialog
								.getData()
								.getNoticeId()),
						2,
						activity.noticeDetailDialog
								.getPosition());
				activity.noticeDetailDialog
						.dismiss();
			}
			break;
		}

	}
}
