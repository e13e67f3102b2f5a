// Stand-in for the AMap SDK's MarkerOptions: what a new marker looks like.
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng position;
	/**
	 * Icon and draggable never reach the Marker here, unlike AMap, which draws the icon and allows
	 * dragging.
	 */
	BitmapDescriptor icon;
	boolean draggable;
	String title;
	String snippet;
	boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
