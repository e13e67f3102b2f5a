/*
 * Handles the footprint delete dialog, acting only on dialog type 61. Cancel dismisses
 * deleteTrackDialog. Confirm passes the title and message captured at construction to
 * page.deleteFootprintRecord.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.OkCancelDialog;

	final class DefineActionListener implements
	OkCancelDialog.OkCancelClickListener {
		final String title, message;
		final UserInfoPage page;

		DefineActionListener(UserInfoPage page, String title,
				String message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public final void onDialogClick(int type, View view) {
			if (type == 61) {
				int i_id = view.getId();
				if (i_id == R.id.tvCancel) {
					this.page.deleteTrackDialog.dismiss();
				} else if (i_id == R.id.tvDefine) {
					// Unlike cancel, this confirm path does not dismiss deleteTrackDialog itself.
					this.page.deleteFootprintRecord(this.title,
							this.message);
				}

			}
		}
	}
