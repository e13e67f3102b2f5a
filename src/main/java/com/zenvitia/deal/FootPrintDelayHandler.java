/*
 * Runs FootPrint actions on the handler's thread by message code: 0 and 2 show the two map views,
 * 3 the save-failure dialog and 230 loads points.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

final class FootPrintDelayHandler extends Handler {

	final FootPrint host;

	FootPrintDelayHandler(FootPrint footPrint) {
		this.host=footPrint;
	}
	public void handleMessage(Message msg) {
		// Any other code, such as 1, is ignored.
		switch (msg.what) {
		case 0:
			host.showAmap();
			break;
		case 2:
			host.showGmap();
			break;
		case 3:
			host.showSaveFailDialog();
			break;
		case 230:
			host.loadPoints();
			break;
		}
	}
}
