/*
 * Handles FootPrint's add-stop dialog 57 before a line starts. Both buttons keep the dialog's
 * select state in addStopMark and set addStopMode to "1" or "0". Each then saves these to the temp
 * file, saves the start time, closes the dialog and starts the line; cancel also cancels the
 * notification.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.AddStopDialog;

final class FootPrintSaveChoiceListener implements AddStopDialog.StopClickListener {

	final FootPrint activity;

	FootPrintSaveChoiceListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClicked(int targetDialog, View v) {
		if (targetDialog == 57) 
			switch (v.getId()) {
			case R.id.tvDefine:
				// saveMapAddStop runs after both fields are set, so the temp file gets the new
				// values.
				activity.addStopMark = activity.hintDialog.saveSelectState();
				activity.addStopMode = "1";

				// 保存数据到临时文件
				activity.saveMapAddStop();

				activity.saveStartTime();
				activity.hintDialog.dismiss();
				activity.startLine();
				break;
			case R.id.tvCancel:
				activity.addStopMark = activity.hintDialog.saveSelectState();
				activity.addStopMode = "0";

				// 保存数据到临时文件
				activity.saveMapAddStop();

				activity.cancelNotification();

				activity.saveStartTime();
				activity.hintDialog.dismiss();
				activity.startLine();
				break;
		}
	}

}
