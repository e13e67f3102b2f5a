/*
 * Handles FootPrint's record warning dialog 1. Cancel stores the current time as the record start
 * time. Define stops the line and stores 0. Both then close the dialog.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog;

final class FootPrintLocationDialogListener implements OkCancelDialog.OkCancelClickListener {

	final FootPrint activity;

	FootPrintLocationDialogListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(int targetDialog, View v) {
		if (targetDialog == 1)
			switch (v.getId()) {
			case R.id.tvCancel:
				FootPrint.saveStartRecordTime(activity, System.currentTimeMillis());
				activity.recordWarningDialog.dismiss();
				break;
			case R.id.tvDefine:
				activity.stopLine();
				FootPrint.saveStartRecordTime(activity, 0L);
				activity.recordWarningDialog.dismiss();
				break;
		}
	}

}
