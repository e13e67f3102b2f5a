package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.ui.OkCancelDialog;

/**
 * Handles the discard dialog. Only dialog id 61 is acted on; clicks from any other id are ignored.
 */
final class FootPrintDialogListener implements
		OkCancelDialog.OkCancelClickListener {

	final FootPrint host;
	FootPrintDialogListener(FootPrint footPrint) {
		this.host=footPrint;
	}
	@Override
	public void onDialogClick(int id, View view) {
		if (id == 61) {
			if (view.getId() == R.id.tvCancel) {
				if (ThreesAndFours.debugLog)
					System.out.println(host.logTag+"点击取消");
				host.discardDialog.dismiss();
			} else if (view.getId() == R.id.tvDefine) {

				if (ThreesAndFours.debugLog)
					System.out.println(host.logTag+"点击确定");
				// Confirm clears the draft and switches to running mode 2. It blanks the stored
				// note only when the user info page exists, then closes the dialog.
				FootPrint.deleteRecordFiles(host);
				host.resetRecording(2);
				if (FootprintState.userInfoPage != null)
					FootprintState.userInfoPage.note = "";
				host.discardDialog.dismiss();
			}

		}
	}

}
