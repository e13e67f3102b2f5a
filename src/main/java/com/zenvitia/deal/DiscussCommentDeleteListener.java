/*
 * Handles the two buttons of the delete-comment confirm dialog in DiscussActivity, reaching the
 * activity through the OptionsClickListener host. Cancel only dismisses the dialog. Define shows a
 * deleting progress message, starts deleteDiscuss and then dismisses the dialog.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.OkCancelDialog;

final class DiscussCommentDeleteListener implements OkCancelDialog.OkCancelClickListener {

	final DiscussActivity.OptionsClickListener host;

	DiscussCommentDeleteListener(DiscussActivity.OptionsClickListener host) {
		this.host = host;
	}

	@Override
	public final void onDialogClick(int targetDialog, View v) {
		// Only dialog 28 is handled; clicks from any other dialog id have no effect.
		if (targetDialog == 28) {
			switch (v.getId()) {
			case R.id.tvCancel:
				if (ThreesAndFours.debugLog)
					System.out.println("dev1-DiscussActivity：点击取消");
				host.activity.confirmDialog.dismiss();
				break;
			case R.id.tvDefine:
				if (ThreesAndFours.debugLog)
					System.out.println("dev1-DiscussActivity：点击确定");
				// Progress is shown before deleteDiscuss starts, so it is already visible while
				// the delete runs.
				host.activity.showProgress(StringResources.deletingComment);
				host.activity.deleteDiscuss();
				host.activity.confirmDialog.dismiss();
				break;
			}
		}
	}

}
