/*
 * Handles the Sina dialog for action 28. Cancel marks both the Sina and Tencent shares as done,
 * replaces shareData with an empty vector and saves it. Confirm calls shareToSina. Either choice
 * then closes sinaBindDialog.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog.OkCancelClickListener;

import java.util.Vector;

final class ShareSecondDialogListener implements OkCancelClickListener {
	final SettingShareActivity activity;

	ShareSecondDialogListener(final SettingShareActivity ui) {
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
				activity.sinaBindDialog.dismiss();
				break;
			case R.id.tvDefine:
				activity.shareToSina();
				activity.sinaBindDialog.dismiss();
				break;
			}
		}
	}

}
