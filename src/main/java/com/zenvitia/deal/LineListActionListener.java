package com.zenvitia.deal;

import android.view.View;

import com.zenvitia.R;
import com.zenvitia.ui.SoftwareUpdateDialog;

final class LineListActionListener implements SoftwareUpdateDialog.UpdateClickListener {
	final UpdateListener owner;

	LineListActionListener(UpdateListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onItemClick(View view) {
		// Only tvDefine refreshes the list. Any click dismisses deleteMode and clears selectMode.
		if (view.getId() == R.id.tvDefine) {
			this.owner.owner.refreshLineList();
		}
		this.owner.owner.deleteMode.dismiss();
		this.owner.owner.selectMode = false;
	}
}
