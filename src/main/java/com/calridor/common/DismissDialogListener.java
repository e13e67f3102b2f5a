/*
 * Dismisses the dialog that reported the click, for any button pressed.
 */
package com.calridor.common;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
