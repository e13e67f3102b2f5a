/*
 * Picks which map FootPrint shows and posts the choice to host.delayHandler as a message code.
 */
package com.zenvitia.deal;

import android.os.Message;

import com.calridor.common.DebugUtil;

final class MapModeRunnable implements Runnable {

	final FootPrint host;
	MapModeRunnable(FootPrint footPrint) {
		this.host=footPrint;
	}
	public void run() {
		Message msg = new Message();
		DebugUtil.printWithTag(host.logTag,"mapRunnable activityMark"
				+ host.currentMap);

		// Code 2 is chosen only when googleSupported is set and currentMap equals "gmap"; for
		// example, googleSupported with "amap" gives 0. currentMap must be non-null.
		if (host.googleSupported && host.currentMap.equals("gmap"))
			msg.what = 2;
		else
			msg.what = 0;
		host.delayHandler.sendMessage(msg);
	}

}
