/*
 * Handles the buttons of the delete confirmation opened by DraftBoxPage.showDeleteConfirm: cancel
 * only dismisses the dialog, while confirm deletes the adapter's selected draft and then dismisses
 * it.
 */
package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ThreesAndFours;
import com.zenvitia.ui.OkCancelDialog;

final class DraftMenuListener
	implements OkCancelDialog.OkCancelClickListener
{
	final com.zenvitia.deal.DraftBoxPage page;
	
	DraftMenuListener(DraftBoxPage draftbox)
	{
		super();
		page = draftbox;
	}

	@Override
	public final void onDialogClick(int _eventID, View view)
	{
		// Other result codes are ignored, as are taps within 400 ms of the page's last accepted
		// click; this timestamp is shared with the list's own click handler.
		if(_eventID != 28 || System.currentTimeMillis() - page.lastClickTime <= 400L)
			return;
		page.lastClickTime = System.currentTimeMillis();
		switch(view.getId())
		{
		default:
			break;

		case R.id.tvCancel:
			if(ThreesAndFours.debugLog)
				System.out.println((new StringBuilder()).append(page.logTag).append("点击取消").toString());
			page.confirmDialog.dismiss();
			break;

		case R.id.tvDefine:
			if(ThreesAndFours.debugLog)
				System.out.println((new StringBuilder()).append(page.logTag).append("点击确定").toString());
			page.adapter.deleteItem();
			page.confirmDialog.dismiss();
			break;
		}
	}
}
