package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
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

			// Cancel only dismisses; confirm runs the delete and passes the dialog text to
			// access$2000 before dismissing.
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
					JourneyListView.access$2700();
				}else{
					// 调用删除接口
					JourneyListView.access$2700();
				}
					

				// getText() is read before dismiss() below.
				JourneyListView.access$2000(journeyManager,journeyManager.confirmDialog.getText());
				// 结束自定义弹出框
				journeyManager.confirmDialog.dismiss();
				break;
			}
			break;
		}

	}

}
