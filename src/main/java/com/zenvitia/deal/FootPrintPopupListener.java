/*
 * For FootPrint's tick notice dialog 57, the define button saves the dialog's select state, closes
 * it and shows the running guide; other buttons do nothing.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.TickNoticeDialog;

final class FootPrintPopupListener implements TickNoticeDialog.OkCancelClickListener {

	final FootPrint activity;

	FootPrintPopupListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClicked(int targetDialog, View v) {
		if (targetDialog == 57)
			if (v.getId() == R.id.tvDefine) {
				activity.pauseDialog.saveSelectState();
				activity.pauseDialog.dismiss();

				// 显示引导页
				activity.showRunningGuide();
			}
	}

}
