/*
 * Stores reverse-geocoded addresses for the map screen. A message whose what equals
 * activity.queryModeOne puts the first string of obj into FootPrint.beginAddress, one equal to
 * queryModeTwo puts it into FootPrint.endAddress, and any other code is ignored. A null or empty
 * array changes nothing. If the stored address is empty, pendingTarget becomes 1 (start) or 2
 * (end) and a new AmapLocator is created with the activity as its text callback.
 */
package com.zenvitia.map.gmap;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;
import com.zenvitia.deal.FootPrint;
import com.zenvitia.map.amap.AmapLocator;

final class AddressHandler extends Handler {
	final GmapActivity activity;

	AddressHandler(GmapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			if (message.what == activity.queryModeOne) {

				String[] addresses = (String[]) message.obj;
				if ((addresses != null) && (addresses.length > 0)) {
					if (addresses.length > 0) {
						DebugUtil.printWithTag(activity.logTag, "开始地址：" + addresses[0]);
						FootPrint.beginAddress = addresses[0];
					}
					if (FootPrint.beginAddress.equals("")) {
						activity.pendingTarget = 1;
						activity.amapHelper = new AmapLocator(activity, 3);
						activity.amapHelper.setTextCallback(activity);
					}

				}
			} else {
				if (message.what != activity.queryModeTwo) {
					return;
				}
				String[] addresses = (String[]) message.obj;
				if ((addresses != null) && (addresses.length > 0)) {
					if (addresses.length > 0) {
						DebugUtil.printWithTag(activity.logTag, "终点地址：" + addresses[0]);
						FootPrint.endAddress = addresses[0];
					}
					if (FootPrint.endAddress.equals("")) {
						activity.pendingTarget = 2;
						activity.amapHelper = new AmapLocator(activity, 3);
						activity.amapHelper.setTextCallback(activity);
					}

				}
			}
		} catch (Exception localException) {
			// Any exception, such as a failed cast of obj, ends handling without a message.
			return;
		}
	}
}
