/*
 * Handles the draft box confirm dialog. Cancel only closes it, while confirm closes it and then
 * has the page adapter send the draft broadcast. A click is ignored unless the operation is 28 and
 * more than 400 ms have passed since the page's last accepted click.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

final class DealDialogListener implements OkCancelClickListener {
	final DraftBoxPage activity;

	DealDialogListener(final DraftBoxPage ui) {
		activity = ui;
	}

	@Override
	public final void onDialogClick(final int operation, final View v) {
		// 400毫秒内的重复点击不处理
		if (operation == 28
				&& System.currentTimeMillis() - activity.lastClickTime > 400) {
			// The timestamp is set before dispatching. The check uses a strict "more than", so a
			// tap at 1000 ms followed by one at 1400 ms (exactly 400 apart) drops the second.
			activity.lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.tvCancel:
				if (ThreesAndFours.debugLog) {
					System.out.println(activity.logTag + "点击取消");
				}
				activity.confirmDialog.dismiss();
				break;
			case R.id.tvDefine:
				if (ThreesAndFours.debugLog) {
					System.out.println(activity.logTag + "点击确定");
				}

				activity.confirmDialog.dismiss();
				activity.adapter.sendDraftBroadcast();

				break;
			default:
				break;
			}
		}
	}
}
