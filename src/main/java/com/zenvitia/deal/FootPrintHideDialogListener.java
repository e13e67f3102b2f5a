/*
 * When the dialog this is attached to closes, FootPrint's foreignDialog is dismissed as well.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class FootPrintHideDialogListener implements DialogInterface.OnDismissListener {

	final FootPrint activity;

	FootPrintHideDialogListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.foreignDialog.dismiss();
	}

}
