/*
 * Dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package com.calridor.common;

import android.content.DialogInterface;

final class DismissDialogAltListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
