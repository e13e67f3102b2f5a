// Stand-in for the Umeng common SDK's device helper: m(Context) gives the last known location
// that Android's LocationManager holds, or null.
package com.umeng.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class b_2 {

	public static Location m(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			// Without the location permission there is no location to give.
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
