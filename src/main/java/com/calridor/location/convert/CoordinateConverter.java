/*
 * Converts a map LatLng into the search API's LatLonPoint, copying latitude and longitude
 * unchanged.
 */
package com.calridor.location.convert;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public final class CoordinateConverter {
	public static LatLonPoint toLatLonPoint(LatLng latlng) {
		return new LatLonPoint(latlng.latitude, latlng.longitude);
	}
}
