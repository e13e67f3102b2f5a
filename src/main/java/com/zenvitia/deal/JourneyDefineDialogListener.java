package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.ui.OkCancelDialog;

/**
 * Handles clicks in the confirm dialog; only dialog flag 28 is acted on.
 */
final class JourneyDefineDialogListener implements OkCancelDialog.OkCancelClickListener {

	final JourneyListView journeyManager;

	/**
	 * 实例化
	 * 
	 * 主要功能是:为自定义弹出框提供交互
	 * 
	 * @param j
	 */
	JourneyDefineDialogListener(JourneyListView j){
		this.journeyManager = j;

	}
	@Override
	public void onDialogClick(int flag, View view) {

		switch (flag) {

		case 28:

			// Cancel only dismisses; confirm runs the delete and passes the item id stored on the
			// dialog to deleteJourney before dismissing.
			switch (view.getId()) {
			case R.id.tvCancel:

				if (ThreesAndFours.debugLog) {
					System.out.println("dev-Journey:点击取消");
				}
				journeyManager.confirmDialog.dismiss();

				break;
			case R.id.tvDefine:

				if (ThreesAndFours.debugLog) {

					System.out.println("dev-Journey:点击确定");
				}

				
				
				if(journeyManager.deleteType==2||journeyManager.deleteType==1){
					// 调用删除接口
					journeyManager.showProgress(StringResources.deleting);
				}else{
					// 调用删除接口
					journeyManager.showProgress(StringResources.deleting);
				}
					

				// getItemId() is read before dismiss() below.
				journeyManager.deleteJourney(journeyManager.confirmDialog.getItemId());
				// 结束自定义弹出框
				journeyManager.confirmDialog.dismiss();
				break;
			}
			break;
		}

	}

}
