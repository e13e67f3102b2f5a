/*
 * Dialog button listener that only dismisses its dialog; the FootPrint reference it holds is never
 * read.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class FootPrintDismissClickListener implements
		DialogInterface.OnClickListener {

	final FootPrint activity;

	FootPrintDismissClickListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
