/*
 * Refreshes FootprintDataShow's info on every message it handles.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.calridor.config.ToastController;

final class FootprintDataShowHandler extends Handler {

	final FootprintDataShow host;
	FootprintDataShowHandler(FootprintDataShow host) {
		this.host=host;
	}
public void handleMessage(Message msg) {
		
		// This is not an else: for -6 the error tip is shown and refreshInfo still runs
		// afterwards.
		if(msg.what == -6)
		{
			ToastController.showErrorTip(host, -6);
		}	host
				.refreshInfo();
	}
}
