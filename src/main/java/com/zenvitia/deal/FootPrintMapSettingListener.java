/*
 * Handles FootPrint's foreign/domestic map notice, dialog 1. Either button first records that the
 * notice was shown. Cancel then just closes the dialog. Define opens the map setting screen for a
 * result with request code 58 and closes the dialog.
 */
package com.zenvitia.deal;

import android.content.Intent;
import android.view.View;

import com.zenvitia.R;
import com.zenvitia.constants.FootprintUtils;
import com.zenvitia.ui.OkCancelDialog;

final class FootPrintMapSettingListener implements OkCancelDialog.OkCancelClickListener {

	final FootPrint activity;

	FootPrintMapSettingListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onDialogClick(int targetDialog, View v) {
		// The setting is written before the button switch, so a click on any view id marks the
		// notice as shown.
		if (targetDialog == 1) {
			// 设置本地标记已提醒
			FootprintUtils.putSettingIfAbsent(activity,
					"foreign_domestic_notice", String.valueOf(true));
			switch (v.getId()) {
			case R.id.tvCancel:
				activity.foreignDialog.dismiss();
				break;
			case R.id.tvDefine:
				// 启动地图设置页面
				Intent intent = new Intent(
						"com.zenvitia.map.MapSettingActivity");
				activity.startActivityForResult(intent, 58);

				activity.foreignDialog.dismiss();
				break;
			}
		}
	}

}
