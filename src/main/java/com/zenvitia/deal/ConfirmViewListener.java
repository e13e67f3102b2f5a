/*
 * Handles the cancel and confirm buttons of a type 28 delete dialog whose target is the View given
 * at construction. Confirm passes that view to page.deleteByView. Console output appears only when
 * ThreesAndFours.debugLog is set.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog;

	final class ConfirmViewListener implements
	OkCancelDialog.OkCancelClickListener {
		final View targetView;
		final UserInfoPage page;

		ConfirmViewListener(UserInfoPage page, View targetView) {
			this.page = page;
			this.targetView = targetView;
		}

		@Override
		public final void onDialogClick(int type, View view) {
			if (type == 28) {
				int i_id = view.getId();

				if (i_id == R.id.tvCancel) {
					if (ThreesAndFours.debugLog) {
						System.out.println("ab-UserInfoNew：点击取消");
					}

					this.page.deleteDialog.dismiss();
				} else if (i_id == R.id.tvDefine) {
					if (ThreesAndFours.debugLog) {
						System.out.println("ab-UserInfoNew：点击确定");
					}

					// deleteByView runs before the dismiss, so deleteDialog is still open while
					// the page deletes.
					this.page.deleteByView(
							this.targetView);
					this.page.deleteDialog.dismiss();
				}

			}
		}
	}
