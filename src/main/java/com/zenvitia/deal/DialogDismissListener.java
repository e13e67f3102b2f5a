/*
 * Dialog button listener that closes whichever dialog reported the click, for a settings activity
 * it keeps a reference to.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * \u5BF9\u8BDD\u6846\u9500\u6BC1\u76D1\u542C\u5668
 */
final class DialogDismissListener implements OnClickListener {

	/** \u5916\u90E8\u7C7B */
	final SettingActivity owner;

	/**
	 * \u6784\u9020\u51FD\u6570
	 * 
	 * @param settingactivity
	 */
	DialogDismissListener(SettingActivity settingactivity) {
		super();
		this.owner = settingactivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button dismisses the dialog, since `which` is not checked.
		dialog.dismiss();
	}
}
