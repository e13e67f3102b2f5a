/*
 * Dialog button handler that only closes the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.calridor.deal;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	
final PictureViewerCommonActivity activity;

DismissListener(PictureViewerCommonActivity activity) {
	this.activity = activity;
}

@Override
public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
}
}
