/*
 * Handles button clicks from an OK/Cancel dialog for the discussion screen: for dialog id 28,
 * tvCancel dismisses the activity's confirmDialog and tvDefine calls its deleteRecord, while any
 * other dialog id or view id does nothing.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog;

/**
 * 功能：自定义对话框点击事件
 * 
 * 
 */

final class DiscussDialogClickListener implements OkCancelDialog.OkCancelClickListener
{

	final DiscussActivity activity;

	DiscussDialogClickListener(DiscussActivity activity) {
		this.activity = activity;
	}

	/**
	 * 对话框按钮点击事件实现
	 * 
	 * @param dialogId
	 * @param v
	 */
	@Override
	public final void onDialogClick(int dialogId, View v)
	{
		if (dialogId == 28)
		{
			switch (v.getId())
			{
				case R.id.tvCancel:
					if (ThreesAndFours.debugLog)
						System.out.println("dev-DiscussActivity：点击取消");
					activity.confirmDialog.dismiss();
					break;

				// This branch calls deleteRecord without dismissing confirmDialog here.
				case R.id.tvDefine:
					if (ThreesAndFours.debugLog)
						System.out.println("dev-DiscussActivity：点击确定");
					// 执行删除线下记录操作
					activity.deleteRecord();
					break;

				default:
					break;
			}
		}

	}

}
