/*
 * Main-thread handler for AtFriendsActivity that turns message codes -6, -4 and -5 into the
 * error-code, request-failed and load-failed tips. Other codes change nothing on screen.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

final class AtFriendsHandler extends Handler {
	final AtFriendsActivity activity;

	AtFriendsHandler(AtFriendsActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == -6) {
			this.activity.showErrorCodeTip();
		}
		if (msg.what == -4) {
			this.activity.showRequestFailedTip();
		} else if (msg.what == -5) {
			this.activity.showLoadFailedTip();
		} else if (msg.what != 242) {
			int threadId = msg.what;
		}
	}
}
