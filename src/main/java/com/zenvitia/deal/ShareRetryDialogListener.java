/*
 * Handles the unbind confirmation dialog for action 56, where target 1 is Sina and 2 is Tencent.
 * Cancel closes the dialog, sets that channel's state back to "1" and turns its switch off.
 * Confirm turns the switch off and requests unbinding with type 209 or 208.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

final class ShareRetryDialogListener implements OkCancelClickListener {
	final SettingShareActivity activity;
	final int target;

	ShareRetryDialogListener(final SettingShareActivity ui,final int type) {
		super();
		activity = ui;
		target=type;
	}
	@Override
	public final void onDialogClick(int actionType, View v) {
		if (actionType == 56) {
			switch (v.getId()) {
			case R.id.tvCancel:
				activity.confirmDialog.dismiss();
				if (target == 2) {
					activity.tencentState = "1";
					activity.tencentSwitch.setChecked(false);
				} else if (target == 1) {
					activity.sinaState = "1";
					activity.sinaSwitch.setChecked(false);
				}
				break;
			case R.id.tvDefine:
				// For any other target this stays 0, and requestUnbind is still called with it.
				int requestType = 0;
				if (target == 1) {
					requestType = 209;
					activity.sinaSwitch.setChecked(false);
				} else if (target == 2) {
					requestType = 208;
					activity.tencentSwitch.setChecked(false);
				}
				// 取消绑定
				activity.requestUnbind(requestType, target);
				activity.confirmDialog.dismiss();
				break;
			}
		}
	}
}
