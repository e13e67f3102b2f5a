// Stand-in for the Umeng update SDK's UmengUpdateAgent: the update service can't be had here.
// A check answers "no update" unless a test's own call to setAvailableUpdate gives it one.
package com.umeng.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UmengUpdateAgent {
	public static final int STATUS_UPDATE = 0;
	public static final int STATUS_NO_UPDATE = 1;
	public static final int STATUS_NO_WIFI = 2;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UpdateResponse availableUpdate;
	private static UpdateResponse startedDownload;

	/** Test hook: the update the service offers from now on (null for none). */
	public static void setAvailableUpdate(UpdateResponse response) {
		availableUpdate = response;
	}

	/** Test hook: the response last passed to startDownload, or null. */
	public static UpdateResponse getStartedDownload() {
		return startedDownload;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Runs a check and reports its result to the listener; there is no popup here. */
	public static void update(Context context) {
		int status;
		UpdateResponse response = null;
		if (updateOnlyWifi && !onWifi(context)) {
			status = STATUS_NO_WIFI;
		} else if (availableUpdate != null) {
			status = STATUS_UPDATE;
			response = availableUpdate;
		} else {
			status = STATUS_NO_UPDATE;
		}
		if (updateListener != null) {
			updateListener.onUpdateReturned(status, response);
		}
	}

	/** No download can be made here; the request is only kept. */
	public static void startDownload(Context context, UpdateResponse response) {
		startedDownload = response;
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
