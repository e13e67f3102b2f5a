/*
 * Receives geocoding results on the thread that created LocationHelper. It passes the second
 * string of the result array to the helper's address callback, if one is set.
 */
package com.calridor.location.client;

import android.os.Handler;
import android.os.Message;

import com.calridor.common.DebugUtil;

final class AddressHandler extends Handler {
	final LocationHelper owner;
	
	AddressHandler(LocationHelper application) {
		owner = application;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 1) {
			String result[] = (String[]) message.obj;
			// Element 1 is the locality that GeocodeThread stores; shorter arrays are ignored.
			if (result.length > 1) {
				DebugUtil.printWithTag(owner.tag, (new StringBuilder(
						"google \u5730\u533A\uFF1A")).append(result[1]).toString());
				if (owner.addressListener != null)
					owner.addressListener.onAddressFound(result[1]);
			}
		}
	}
}
