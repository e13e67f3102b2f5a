/*
 * Dialog button handler that dismisses the dialog reporting the click, for whichever button index
 * arrives as which.
 */
package com.zenvitia;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final ThreesAndFours activity;

    DismissClickListener(ThreesAndFours threesAndFours) {
        super();
        activity = threesAndFours;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
