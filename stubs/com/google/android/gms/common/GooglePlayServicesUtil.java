// Stand-in for Google Play services' GooglePlayServicesUtil: Play services can't be had here, so
// they count as missing until a test's own call to setAvailability says otherwise.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	private static int availability = ConnectionResult.SERVICE_MISSING;

	/** Test hook: what isGooglePlayServicesAvailable answers, e.g. ConnectionResult.SUCCESS. */
	public static void setAvailability(int result) {
		availability = result;
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return availability;
	}
}
