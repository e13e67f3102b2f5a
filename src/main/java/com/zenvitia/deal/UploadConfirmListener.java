/*
 * Confirm button of the non-Wi-Fi upload dialog: shows a long toast about background log
 * collection, then calls the activity's uploadSystemLog, the same as the Wi-Fi path.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.widget.Toast;

final class UploadConfirmListener implements
	DialogInterface.OnClickListener {
	final SettingPage owner;

	UploadConfirmListener(SettingPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {

		Toast.makeText(owner.activity, "我们会在后台收集日志上传 ",
				Toast.LENGTH_LONG).show();
		owner.activity.uploadSystemLog();
	}
}
