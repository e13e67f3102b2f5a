// Stand-in for the AMap location SDK's LocationManagerProxy: hands requests on to Android's
// LocationManager ("lbs" is its network provider, other names pass unchanged), so a fix set on
// the LocationManager reaches the app as an AMapLocation. A known last fix is delivered once, on
// the main thread, after a request.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Forwarder> forwarders = new HashMap<AMapLocationListener, Forwarder>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		String androidProvider = LocationProviderProxy.AMapNetwork.equals(provider)
				? LocationManager.NETWORK_PROVIDER : provider;
		final Forwarder forwarder = new Forwarder(listener);
		Forwarder old = forwarders.put(listener, forwarder);
		if (old != null) {
			manager.removeUpdates(old);
		}
		manager.requestLocationUpdates(androidProvider, minTime, minDistance, forwarder, Looper.getMainLooper());
		final Location last = manager.getLastKnownLocation(androidProvider);
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (forwarders.get(forwarder.listener) == forwarder) {
						forwarder.onLocationChanged(last);
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Forwarder forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			manager.removeUpdates(forwarder);
		}
	}

	/** Ends every request made through this proxy (the name is spelled as the app calls it). */
	public void destory() {
		for (Forwarder forwarder : forwarders.values()) {
			manager.removeUpdates(forwarder);
		}
		forwarders.clear();
	}

	private static final class Forwarder implements LocationListener {
		final AMapLocationListener listener;

		Forwarder(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
