/*
 * Handles FootPrint's save-failed dialog 61. Cancel closes it, stops the share timer and hides
 * progress. Define closes it and calls saveFootprint.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog;

final class FootPrintPopupActionListener implements OkCancelDialog.OkCancelClickListener {

	final FootPrint activity;

	FootPrintPopupActionListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(int targetDialog, View v) {
		if (targetDialog == 61)
			switch (v.getId()) {
			case R.id.tvCancel:
				if (ThreesAndFours.debugLog)
					System.out.println(activity.logTag + "点击取消");
				activity.saveFailDialog.dismiss();

				// 停止请求
				activity.stopShareTimer();

				activity.hideProgressDialog();
				break;
			case R.id.tvDefine:
				if (ThreesAndFours.debugLog)
					System.out.println(activity.logTag + "点击确定");
				// The progress dialog is not hidden on this path, so it stays up while
				// saveFootprint runs.
				activity.saveFailDialog.dismiss();

				activity.saveFootprint();
				break;
		}
	}

}
