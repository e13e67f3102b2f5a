/*
 * Handles FootPrint's message codes. Code 1 refreshes the data panel; 2 shows the Gmap view and 3
 * the Amap view. After showing a map it may move the camera to the saved center, then refreshes
 * map points and hides the progress dialog.
 */
package com.zenvitia.deal;

import android.os.Handler;
import android.os.Message;

final class FootPrintHandler extends Handler {

	final FootPrint activity;

	FootPrintHandler(FootPrint activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 计算线路范围
		if (msg.what == 1) {
			activity.refreshDataPanel();
		}
		// 启动Gmap模式
		else if (msg.what == 2) {
			// The camera moves only if the line is not in state 1 or the location is hidden, the
			// map object exists, and neither center coordinate is 0. An unset center therefore
			// leaves the view where it is.
			activity.showGmap();

			// 移动到中心点并刷新地点
			if ((FootPrint.lineState != 1 || !FootPrint.locationVisible)
					&& activity.gmapActivity != null
					&& activity.centerLatitude != 0 && activity.centerLongitude != 0)
				activity.gmapActivity.moveCamera(activity.centerLatitude,
						activity.centerLongitude, activity.mapZoom);
			activity.refreshMapPoints();
			activity.hideProgressDialog();
		}
		// 启动Amap模式
		else if (msg.what == 3) {
			activity.showAmap();

			// 移动到线路中心点并刷新地点
			if ((FootPrint.lineState != 1 || !FootPrint.locationVisible)
					&& activity.amapActivity != null
					&& activity.centerLatitude != 0 && activity.centerLongitude != 0)
				activity.amapActivity.moveCameraToCoords(activity.centerLatitude,
						activity.centerLongitude, activity.mapZoom);
			activity.refreshMapPoints();
			activity.hideProgressDialog();
		}
	}

}
