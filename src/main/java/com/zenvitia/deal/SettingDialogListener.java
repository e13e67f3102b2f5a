/*
 * Dialog click listener tied to a SettingPage; its onClick takes no action for any button.
 */
package com.zenvitia.deal;

import android.content.DialogInterface;

final class SettingDialogListener
	implements android.content.DialogInterface.OnClickListener
{
	final SettingPage page;
	
	SettingDialogListener(SettingPage page)
	{
		super();
		this.page = page;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
			
	}
}
