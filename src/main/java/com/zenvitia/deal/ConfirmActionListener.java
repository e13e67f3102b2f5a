/*
 * Handles the buttons of the page's delete confirm dialog, acting only on dialog type 28. Cancel
 * just dismisses deleteDialog. Confirm shows a progress text chosen by page.deleteType, asks the
 * page to delete the item id held by that dialog, and then dismisses it.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog;
import com.calridor.common.DebugUtil;

	final class ConfirmActionListener implements
	OkCancelDialog.OkCancelClickListener {
		final UserInfoPage page;

		ConfirmActionListener(UserInfoPage page) {
			this.page = page;
		}

		@Override
		public final void onDialogClick(int type, View view) {
			if (type == 28) {
				int i_id = view.getId();

				if (i_id == R.id.tvCancel) {
					DebugUtil.printWithTag("cd-UserInfoNew", "点击取消");
					this.page.deleteDialog.dismiss();
				} else if (i_id == R.id.tvDefine) {
					DebugUtil.printWithTag("ab-UserInfoNew：", "点击确定");
					// deleteType 1 or 2 shows the clearing text. Any other value, such as 0 or 3,
					// shows the deleting text.
					if (this.page.deleteType == 1
							|| this.page.deleteType == 2) {
						UserInfoPage.showProgress("正在清空");
					} else {

						UserInfoPage.showProgress("正在删除");
					}

					// The item id stored on the dialog is read before the dialog is dismissed.
					this.page.requestDelete(
							this.page.deleteDialog.getItemId());
					this.page.deleteDialog.dismiss();
				}

			}
		}
	}
