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
		// Only tvDefine starts the download. Any click dismisses updateDialog and clears updateDialogAllowed.
		if (view.getId() == R.id.tvDefine) {
			this.owner.host.startDownload();
		}
		this.owner.host.updateDialog.dismiss();
		this.owner.host.updateDialogAllowed = false;
	}
}
