// Stand-in for Google Play services' LocationClient: hands requests on to Android's
// LocationManager (GPS for high accuracy, else the network provider), so a fix set on the
// LocationManager reaches the app. Connecting succeeds when GooglePlayServicesUtil reports Play
// services available; callbacks come on the main thread after the call returns. A known last fix
// is delivered once after a request.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

public class LocationClient {
	private final Context context;
	private final LocationManager manager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();
	private boolean connecting;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public void connect() {
		connecting = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if (status == ConnectionResult.SUCCESS) {
					callbacks.onConnected(null);
				} else {
					failedListener.onConnectionFailed(new ConnectionResult(status));
				}
			}
		});
	}

	public void disconnect() {
		for (Forwarder forwarder : forwarders.values()) {
			manager.removeUpdates(forwarder);
		}
		forwarders.clear();
		connecting = false;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		final Forwarder forwarder = new Forwarder(listener);
		Forwarder old = forwarders.put(listener, forwarder);
		if (old != null) {
			manager.removeUpdates(old);
		}
		// Unlike Play services, this stub ignores the request's interval: the fastest interval
		// becomes the shortest time between fixes given to LocationManager, and there is no
		// distance filter, so updates can come as often as that fastest interval allows.
		manager.requestLocationUpdates(provider, request.fastestInterval, 0f, forwarder, Looper.getMainLooper());
		final Location last = manager.getLastKnownLocation(provider);
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (forwarders.get(forwarder.listener) == forwarder) {
						forwarder.listener.onLocationChanged(last);
					}
				}
			});
		}
	}

	private static final class Forwarder implements android.location.LocationListener {
		final LocationListener listener;

		Forwarder(LocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			listener.onLocationChanged(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
