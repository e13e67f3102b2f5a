/*
 * Handles FootPrint's finish dialog 57. Save reads the saved mileage: with a distance, or with
 * lineType 3, it shows progress and captures a screenshot of the current map; otherwise it shows a
 * no-points toast. In both cases the user info page cache is cleared and the dialog closes. Not
 * save opens the discard dialog instead.
 */
package com.zenvitia.deal;

import android.view.View;

import com.calridor.config.ToastController;
import com.zenvitia.R;
import com.zenvitia.constants.FootprintState;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.SaveConfirmDialog;

final class FootPrintSaveDialogListener implements SaveConfirmDialog.OnResultListener {

	final FootPrint activity;

	FootPrintSaveDialogListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int targetDialog, View v) {
		if (targetDialog == 57)
			switch (v.getId()) {
			case R.id.tvSave:
				double mileage = activity.getSavedMileage();
				activity.snapshotEnabled = true;

				// lineType 3 saves even at zero mileage. At mileage 0, lineType 4 gets the
				// no-new-points toast and lineType 1 the no-points toast.
				if (mileage > 0 || activity.lineType == 3) {
					activity.showProgressDialog(StringResources.saveFootprintCover);
					// 生成静态图
					if ("amap".equals(activity.currentMap)) {
						if (activity.amapActivity != null)
							FootPrint.snapshotPath = activity.amapActivity.captureScreenshot();

						// For amap the share timer starts even when no screenshot was taken. For
						// gmap, a missing map hides progress, and no timer starts on that branch.
						activity.startShareTimer();
					} else if ("gmap".equals(activity.currentMap)) {
						if (activity.gmapActivity != null)
							FootPrint.snapshotPath = activity.gmapActivity.takeScreenshot();
						else
							activity.hideProgressDialog();
					}
				} else {
					// 提示统计数为零
					if (activity.lineType != 4 && activity.lineType != 3)
						ToastController.showToast(activity,
								StringResources.noFootprintPoints, 3);
					else
						ToastController.showToast(activity,
								StringResources.noNewFootprintPoints, 3);
				}

				// 清空数据在activity中的缓存
				if (null != FootprintState.userInfoPage)
					FootprintState.userInfoPage.cachedData = "";

				// 关闭结束对话框
				activity.finishDialog.dismiss();
				break;
			case R.id.tvNotSave:
				// 显示放弃对话框
				activity.showDiscardDialog();

				// 关闭结束对话框
				activity.finishDialog.dismiss();
				break;
		}
	}

}
