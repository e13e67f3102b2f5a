/*
 * Cancel button of the log-upload dialog does nothing here; the AlertDialog closes itself after
 * any button click.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class EmptyDialogListener implements
	DialogInterface.OnClickListener {
	final SettingPage owner;

	EmptyDialogListener(SettingPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
