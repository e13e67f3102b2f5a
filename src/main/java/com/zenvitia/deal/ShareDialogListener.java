/*
 * Handles the Tencent dialog for action 28. Cancel marks both the Sina and Tencent shares as done,
 * replaces shareData with an empty vector and saves it. Confirm calls shareToTencent. Either
 * choice then closes tencentBindDialog.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

import java.util.Vector;

final class ShareDialogListener implements OkCancelClickListener {
	final SettingShareActivity activity;

	ShareDialogListener(final SettingShareActivity ui) {
		super();
		activity = ui;
	}
	@Override
	public final void onDialogClick(int actionType, View v) {
		if (actionType == 28) {
			switch (v.getId()) {
			case R.id.tvCancel:
				ThreesAndFours.sinaShared = true;
				ThreesAndFours.tencentShared = true;
				activity.shareData = new Vector<String[]>();
				activity.saveShareData();
				activity.tencentBindDialog.dismiss();
				break;
			case R.id.tvDefine:
				activity.shareToTencent();
				activity.tencentBindDialog.dismiss();
				break;
			}
		}
	}
}
