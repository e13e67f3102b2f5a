/*
 * Handles the delete-confirmation dialog of FootprintJourneyLineListActivity; clicks from dialogs
 * other than id 61 are ignored.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog;

final class JourneyDialogListener implements OkCancelDialog.OkCancelClickListener {



	final FootprintJourneyLineListActivity host;
	JourneyDialogListener(FootprintJourneyLineListActivity actv) {
		this.host = actv;
	}
	@Override
	public void onDialogClick(int id, View view) {
		if (id == 61) {
			if (view.getId() == R.id.tvCancel) {

				if (ThreesAndFours.debugLog)
					System.out.println(host.logTag+"点击取消");
				host.deleteConfirmDialog.dismiss();
			} else if (view.getId() == R.id.tvDefine) {
				if (ThreesAndFours.debugLog)
					System.out.println(host.logTag+"点击确定");
				// Unlike cancel, confirm does not dismiss deleteConfirmDialog in this method.
				host.deleteSelectedLine();
			}

		}
	}
}
