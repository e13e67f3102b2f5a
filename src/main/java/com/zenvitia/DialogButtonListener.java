/*
 * Handles clicks from the dialog tagged 28: cancel dismisses the owning activity's exitDialog and
 * confirm calls its logout. Clicks from any other tag are ignored.
 */
package com.zenvitia;

import android.view.View;

import com.zenvitia.ui.OkCancelDialog;

final class DialogButtonListener implements OkCancelDialog.OkCancelClickListener {
	
	final ThreesAndFours activity;
	
	DialogButtonListener(ThreesAndFours owner)
	{
		activity = owner;
	}
	@Override
	public final void onDialogClick(int tagId, View view) {
		if(tagId == 28)
		{
			switch(view.getId())
			{
			case R.id.tvCancel:
				if(ThreesAndFours.debugLog)
				System.out.println(ThreesAndFours.logTag+"点击取消");
				activity.exitDialog.dismiss();
				break;
			case R.id.tvDefine:
				if(ThreesAndFours.debugLog)
				System.out.println(ThreesAndFours.logTag+"点击确定");
				activity.logout();
				break;
			}
		}
	}

}
