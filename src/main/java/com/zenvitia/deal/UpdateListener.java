/*
 * Reacts to the update library's check result for AboutUsActivity. Status 0 stores the response
 * and may show an update dialog. Statuses 1 to 4 show a toast only when updateChecked is set, then
 * clear the flag and call startScrolling.
 */
package com.zenvitia.deal;

import android.util.Log;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.SoftwareUpdateDialog;
import com.calridor.config.ToastController;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class UpdateListener implements UmengUpdateListener {

    final AboutUsActivity host;
	UpdateListener(AboutUsActivity aboutUsActivity) {
		this.host = aboutUsActivity;
	}

	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse responseInfo) {
		switch (updateStatus) {
		case 0: // has update
			host.updateResponse = responseInfo;
			if (ThreesAndFours.debugLog)
				Log.e(host.logTag, "size" + responseInfo.size);
			// The dialog is built once and reused by later results, so its constructor receives
			// the log, size and version of the first response only, while updateResponse holds the
			// latest.
			if (host.updateDialog == null) {
				host.updateDialog = new SoftwareUpdateDialog(
						host,
						responseInfo.updateLog,
						StringResources.newVersionHint,
						responseInfo.size,
						responseInfo.target_size,
						responseInfo.version);
				host.updateDialog.setUpdateRequired();
				host.updateDialog
						.setUpdateListener(new LineListActionListener(this));
			}
			// The dialog is shown only while updateDialogAllowed is set.
			if (host.updateDialogAllowed)
				host.updateDialog.show();
			break;
		case 1: // has no update
			// With updateChecked false these statuses do nothing, and clearing the flag means a
			// repeat result does not toast twice. Unknown statuses are ignored.
			if (host.updateChecked) {
				ToastController.showToast(host.context, "该版本为最新", 3);
				host.updateChecked = false;
				host.startScrolling();
			}
			break;
		case 2: // none wifi
			if (host.updateChecked) {
				ToastController.showToast(host.context,
						"没有wifi连接， 只在wifi下更新", 3);
				host.updateChecked = false;
				host.startScrolling();
			}
			break;
		case 3: // time out
			if (host.updateChecked) {
				ToastController.showToast(host.context, "超时", 3);
				host.updateChecked = false;
				host.startScrolling();
			}
			break;
		case 4: // is downloading
			if (host.updateChecked) {
				ToastController.showToast(host.context, "正在下载更新...", 3);
				host.updateChecked = false;
				host.startScrolling();
			}
			break;
		}

	}

}
