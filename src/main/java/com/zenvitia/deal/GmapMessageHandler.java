/*
 * Dispatches the map screen's messages by their what code. Codes -6, -4 and -5 go to static notice
 * methods on the activity. Code 254 carries an address array: its first element is stored in
 * addressName and shown. When that element is null or empty, an AmapLocator is created with the
 * activity as its text callback, and addressName is set to the unavailable text.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

import com.zenvitia.ThreesAndFours;
import com.zenvitia.constants.StringResources;
import com.zenvitia.map.amap.AmapLocator;
import com.calridor.common.DebugUtil;

final class GmapMessageHandler extends Handler {

    final RecordGmapActivity activity;

    GmapMessageHandler(RecordGmapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This check stands apart from the chain below. A -6 matches none of the later branches,
        // so only the network error notice appears.
        if (msg.what == -6) {
            RecordGmapActivity.showNetworkError(this.activity);
        }
        if (msg.what == -4) {
            RecordGmapActivity.showLocateFailed(this.activity);
        } else if (msg.what == -5) {
            RecordGmapActivity.showRequestFailed(this.activity);
        } else if (msg.what == 131) {
        } else if (msg.what == 10000) {
            if (ThreesAndFours.DEBUG) {
                System.out.println("xy-RecordGmapActivity"
                        + ":移动地图到景点位置!");
            }
        } else if (msg.what == 254) {
            // msg.obj must be a String[] with at least one element. Whatever the length, only
            // element 0 is used.
            String[] address_split = (String[]) msg.obj;
            DebugUtil.printWithTag("xy-RecordGmapActivity:",
                    "AllMark.THREAD_GOOGLE_ADDRESS" + address_split[0]);
            if (address_split.length > 1) {
                this.activity.addressName = address_split[0];
            } else {
                this.activity.addressName = address_split[0];
            }
            if (this.activity.addressName == null
                    || this.activity.addressName.equals("")) {
                this.activity.addressLocator = new AmapLocator(this.activity,3);
                this.activity.addressLocator
                        .setTextCallback(this.activity);
                this.activity.addressName = StringResources.currentLocationUnavailable;
            } else {
                this.activity.setAddress(this.activity.addressName);
            }
        }
    }

}
