/*
 * When a FootPrint dialog closes, also dismisses the shared ThreesAndFours.promptDialog if one is
 * set.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

import com.zenvitia.ThreesAndFours;

final class FootPrintDismissListener implements DialogInterface.OnDismissListener {

	final FootPrint activity;

	FootPrintDismissListener(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (ThreesAndFours.promptDialog != null)
			ThreesAndFours.promptDialog.dismiss();
	}

}
