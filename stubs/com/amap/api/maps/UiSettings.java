// Stand-in for the AMap SDK's UiSettings: keeps what the app switches.
package com.amap.api.maps;

/**
 * The setters only store flags here; AMap's setters also change the shown map's controls and
 * gestures.
 */
public class UiSettings {
	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean tiltGesturesEnabled = true;
	private boolean zoomControlsEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public boolean isTiltGesturesEnabled() {
		return tiltGesturesEnabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
