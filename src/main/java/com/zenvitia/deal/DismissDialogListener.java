/*
 * Cancel button of the clear-cache dialog: it closes the dialog it was clicked in and does nothing
 * else.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final SettingPage owner;

	DismissDialogListener(SettingPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
