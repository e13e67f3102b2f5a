// Stand-in for the AMap SDK's DrivingRouteOverlay: draws a drive path on a stand-in AMap as a
// start marker, an end marker and a line through the path's points.
package com.amap.api.maps.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final LatLng start;
	private final LatLng end;
	private Marker startMarker;
	private Marker endMarker;
	private Polyline line;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = toLatLng(start);
		this.end = toLatLng(end);
		for (LatLonPoint point : path.getPolyline()) {
			points.add(toLatLng(point));
		}
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public void addToMap() {
		startMarker = map.addMarker(new MarkerOptions().position(start));
		endMarker = map.addMarker(new MarkerOptions().position(end));
		line = map.addPolyline(new PolylineOptions().addAll(points));
	}

	public void removeFromMap() {
		if (startMarker != null) {
			startMarker.remove();
			endMarker.remove();
			line.remove();
			startMarker = null;
		}
	}

	/** Centres the camera on the route at the closest zoom that still shows all of it. */
	public void zoomToSpan() {
		double minLat = start.latitude, maxLat = start.latitude;
		double minLng = start.longitude, maxLng = start.longitude;
		for (LatLng p : points) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
		float zoom = (float) Math.min(20, Math.max(3, Math.floor(Math.log(360 / span) / Math.log(2))));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}
}
