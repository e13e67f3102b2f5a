// Stand-in for the AMap services SDK's DrivePath: a driving route as the points it runs through.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DrivePath {
	private final List<LatLonPoint> points;

	public DrivePath(List<LatLonPoint> points) {
		this.points = points;
	}

	public List<LatLonPoint> getPolyline() {
		return points;
	}
}
