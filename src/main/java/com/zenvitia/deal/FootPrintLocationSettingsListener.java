/*
 * Dialog button that opens the system location source settings screen; the dialog itself is not
 * dismissed here.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class FootPrintLocationSettingsListener implements
		DialogInterface.OnClickListener {

	final FootPrint activity;

	FootPrintLocationSettingsListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 打开系统定位界面
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(intent);
	}

}
