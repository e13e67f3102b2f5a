// Stand-in for the AMap SDK's BitmapDescriptor: the image of a marker, by resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
