// Stand-in for the AMap location SDK's AMapLocation: an Android Location whose extras carry the
// address ("desc") and city ("city") when the fix has them.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
		setExtras(new Bundle());
	}

	public AMapLocation(Location location) {
		super(location);
		if (getExtras() == null) {
			setExtras(new Bundle());
		}
	}

	public String getCity() {
		return getExtras() == null ? null : getExtras().getString("city");
	}
}
