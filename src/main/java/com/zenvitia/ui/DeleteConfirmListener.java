/*
 * Handles clicks in the owner's delete dialog: cancel dismisses owner.deleteDialog, and the
 * confirm button calls owner.confirmDelete. Each branch first logs with the owner's log tag when
 * debug logging is on.
 */
package com.zenvitia.ui;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;

/**
 * 表示确定删除数据
 */
final class DeleteConfirmListener implements OkCancelDialog.OkCancelClickListener {

	final FootprintLineListLinearLayout owner;

	DeleteConfirmListener(FootprintLineListLinearLayout owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDialogClick(int what, View v) {

		// Only events tagged 61 are handled; any other what value is ignored.
		if(what== 61){
			// Buttons are told apart by view id, so a click on any other view does nothing.
			if(v.getId() == R.id.tvCancel){
				if(ThreesAndFours.debugLog)
					System.out.println(owner.logTag+"点击取消");
				owner.deleteDialog.dismiss();
			}else if(v.getId() == R.id.tvDefine){
				if(ThreesAndFours.debugLog)
					System.out.println(owner.logTag+"点击确定");
				owner.confirmDelete();
			}
		}
		
	}

}
