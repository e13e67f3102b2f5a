// Stand-in for Google Maps' (Play services) BitmapDescriptor: the image of a marker, by resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
