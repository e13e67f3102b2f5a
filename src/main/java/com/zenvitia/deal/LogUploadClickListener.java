package com.zenvitia.deal;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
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
			// Any type other than Wi-Fi takes the non-Wi-Fi path and asks again. Wi-Fi uploads at
			// once.
			if (connectionTypeValue != ConnectivityManager.TYPE_WIFI) {

				// 非WIFI状态
				owner.showNonWifiUploadDialog();

			} else {

				Toast.makeText(owner.activity, "我们会在后台收集日志上传 ",
						Toast.LENGTH_LONG).show();
				owner.activity.uploadSystemLog();
			}
		}
	}
