// Stand-in for the AMap SDK's Polyline: a line kept on a stand-in AMap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
	private final Collection<Polyline> onMap;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	public Polyline(Collection<Polyline> onMap, PolylineOptions options) {
		this.onMap = onMap;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public void remove() {
		onMap.remove(this);
	}
}
