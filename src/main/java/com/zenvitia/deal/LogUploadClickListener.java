package com.zenvitia.deal;

import android.content.DialogInterface;
import android.widget.Toast;

import com.calridor.common.StringUtils;

/**
 * Positive button of the log upload dialog. It checks the network before uploading.
 */
final class LogUploadClickListener implements
		DialogInterface.OnClickListener {
		final SettingPage owner;

		LogUploadClickListener(SettingPage owner) {
			this.owner = owner;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			int connectionTypeValue = StringUtils.getNetworkType(owner.activity);
			// Any type other than 1 takes the non-Wi-Fi path and asks again. Type 1 uploads at
			// once.
			if (connectionTypeValue != 1) {

				// 非WIFI状态
				owner.showNonWifiUploadDialog();

			} else {

				Toast.makeText(owner.activity, "我们会在后台收集日志上传 ",
						Toast.LENGTH_LONG).show();
				owner.activity.startFileCheck();
			}
		}
	}
